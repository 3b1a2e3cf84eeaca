/*
 * Builds a vertical screen in code with a title, the required and optional permission texts taken
 * from the launching intent, and one confirm button. Pressing the button hands the string array in
 * the permission extra to Android's permission prompt. The answer callback then sets the result
 * and closes the screen, so the caller gets one result per prompt.
 */
package com.garvelia.permissionlib;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Explains the permissions (extras permission1: required, permission2: optional), asks Android for
 * those in extra permission, and returns RESULT_OK when all are granted, else RESULT_CANCELED.
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * Request code sent with the prompt. The result callback below never compares it, so it treats
     * any permission answer as the answer to this request.
     */
    private static final int REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, so the 48-pixel margin looks smaller on denser screens.
        layout.setPadding(48, 48, 48, 48);
        addText(layout, "앱 접근 권한 안내", 22);
        addText(layout, "필수 접근 권한", 18);
        // A missing extra gives null, which TextView shows as empty text.
        addText(layout, getIntent().getStringExtra("permission1"), 16);
        addText(layout, "선택 접근 권한", 18);
        addText(layout, getIntent().getStringExtra("permission2"), 16);

        Button ok = new Button(this);
        ok.setText("확인");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(PermissionActivity.this,
                        getIntent().getStringArrayExtra("permission"), REQUEST);
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private void addText(LinearLayout layout, String text, int size) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(size);
        view.setPadding(0, 16, 0, 16);
        layout.addView(view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts from RESULT_CANCELED when no grant came back at all, as when the prompt was
        // interrupted, and otherwise from RESULT_OK. The loop only ever downgrades, so {GRANTED,
        // DENIED} ends as RESULT_CANCELED.
        int result = grantResults.length > 0 ? RESULT_OK : RESULT_CANCELED;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result = RESULT_CANCELED;
            }
        }
        setResult(result);
        finish();
    }
}
