/*
 * Runs a dialog that asks for the current six-digit PIN on an in-app keypad and tells the caller
 * through a Handler whether it matched. The keypad opens as soon as the dialog is created, and
 * each tap appends a digit and masks one of six cells. When the sixth digit arrives, checkPass
 * hashes the input with CipherUtil.sha256Pass and compares it to the Hawk value under PASSWORD.
 * The handler gets what = 0 on a match and what = 1 when the dialog is closed.
 */
package kr.co.garvelia.kspoint_new.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lnyp.pswkeyboard.widget.VirtualKeyboardView;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import kr.co.garvelia.kspoint_new.R;
import kr.co.garvelia.kspoint_new.util.CipherUtil;

public class PasswordCheckDialog extends Dialog {

    private VirtualKeyboardView virtualKeyboardView;
    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;

    /**
     * Raw digits typed so far, at most six.
     */
    public String inputPass = "";
    private TextView[] passList = new TextView[6];
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.password_check_dialog);

        TextView title1 = findViewById(R.id.k_title1);

        Shader textShader = new LinearGradient(0, 0, 0, title1.getLineHeight(),
                Color.parseColor("#f54ea2"), Color.parseColor("#ff7676"),
                Shader.TileMode.REPEAT);

        title1.getPaint().setShader(textShader);

        findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing reports what = 1, so the caller can tell a cancel from a successful
                // check.
                Message message = mHandler.obtainMessage();
                message.what = 1;
                mHandler.sendMessage(message);
                PasswordCheckDialog.this.dismiss();
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
            method.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        passList[0] = findViewById(R.id.pass1);
        passList[1] = findViewById(R.id.pass2);
        passList[2] = findViewById(R.id.pass3);
        passList[3] = findViewById(R.id.pass4);
        passList[4] = findViewById(R.id.pass5);
        passList[5] = findViewById(R.id.pass6);

        virtualKeyboardView = findViewById(R.id.virtualKeyboardView);
        virtualKeyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        gridView = virtualKeyboardView.getGridView();
        gridView.setOnItemClickListener(onItemClickListener);

        // The keypad is shown at once, so the user can type without first tapping the PIN row.
        showKeyboard();

        findViewById(R.id.keyboard_view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard();
            }
        });

        // Set before onCreate returns, ahead of any keypad tap that reads it.
        valueList = virtualKeyboardView.getValueList();
    }

    /**
     * The handler must not be null, since both the close button and a successful check call
     * obtainMessage on it.
     */
    public PasswordCheckDialog(Context context, Handler mHandler) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mHandler = mHandler;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // key 9 is ignored, key 11 deletes the last digit
            if (pos < 11 && pos != 9) {
                // Digits past the sixth are dropped, but the length check below still runs on each
                // such press.
                if (inputPass.length() < 6) {
                    inputPass = inputPass + valueList.get(pos).get("name");
                    passList[inputPass.length() - 1].setText("*");
                }
                if (inputPass.length() == 6) {
                    // Because the length stays 6 after a wrong PIN, every further digit press runs
                    // checkPass again and repeats the toast until a digit is deleted.
                    checkPass();
                }
            } else if (pos == 11 && inputPass.length() > 0) {
                // The cell is blanked before trimming, since its index comes from the current
                // length; "12" becomes "1" and cell 1 is cleared.
                passList[inputPass.length() - 1].setText("");
                inputPass = inputPass.substring(0, inputPass.length() - 1);
            }
        }
    };

    /**
     * A mismatch keeps the typed digits, so the user must delete with key 11 before trying again.
     * An exception is only logged: no toast, no message and no dismissal.
     */
    public void checkPass() {
        try {
            if (CipherUtil.sha256Pass(inputPass).equals(Hawk.get("PASSWORD"))) {
                Message message = mHandler.obtainMessage();
                message.what = 0;
                mHandler.sendMessage(message);
                // The message is sent before dismiss, so the handler is notified even though the
                // dialog closes right after.
                dismiss();
            } else {
                Toast.makeText(getContext(), "비밀번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("checkPass()", e.toString());
        }
    }

    public void showKeyboard() {
        virtualKeyboardView.setFocusable(true);
        virtualKeyboardView.setFocusableInTouchMode(true);
        virtualKeyboardView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding keeps inputPass; tapping the PIN row shows the keypad again with the same digits.
     */
    public void hideKeyboard() {
        virtualKeyboardView.setVisibility(View.GONE);
    }
}
