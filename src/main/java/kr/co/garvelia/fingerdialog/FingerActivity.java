/*
 * Shows a prompt and a cancel button, then starts listening on the fingerprint sensor as soon as
 * the screen is created. The sensor callbacks and the button all end through close(), which stops
 * the listening through the shared CancellationSignal before setting the result and finishing. An
 * unrecognised touch only rewrites the message, and the sensor keeps listening.
 */
package kr.co.garvelia.fingerdialog;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks for a fingerprint. A recognised one returns RESULT_OK; a touch that is not recognised says
 * so and waits for another; an error or the cancel button returns RESULT_CANCELED.
 */
public class FingerActivity extends AppCompatActivity {

    /**
     * One signal per screen instance. A CancellationSignal cannot be reset once cancelled, so a
     * new authentication needs a new activity.
     */
    private final CancellationSignal cancellationSignal = new CancellationSignal();
    /**
     * Kept as a field so the failure callback can rewrite the prompt text.
     */
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);

        message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(20);
        message.setText("지문을 인식해주세요.");
        layout.addView(message);

        Button cancel = new Button(this);
        cancel.setText("취소");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(RESULT_CANCELED);
            }
        });
        layout.addView(cancel);
        setContentView(layout);

        FingerprintManager manager = getSystemService(FingerprintManager.class);
        // A null crypto object authenticates without unlocking any key, and the flags are 0.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                close(RESULT_OK);
            }

            @Override
            public void onAuthenticationFailed() {
                message.setText("지문이 일치하지 않습니다. 다시 시도해주세요.");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                close(RESULT_CANCELED);
            }
        }, null);
    }

    private void close(int resultCode) {
        // The guard lets whichever path closes first stop the sensor, while later calls skip the
        // cancel.
        if (!cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
        setResult(resultCode);
        finish();
    }
}
