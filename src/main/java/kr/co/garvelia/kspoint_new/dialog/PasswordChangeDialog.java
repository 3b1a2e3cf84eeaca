/*
 * Runs a dialog that changes a six-digit PIN, with all digits typed on an in-app keypad rather
 * than the system keyboard. Tapping one of three rows sets choicePass, and the shared grid
 * listener then appends digits to the matching string (check PIN, new PIN or repeat PIN) and masks
 * one cell per digit. The register button hashes the check PIN with CipherUtil.sha256Pass and
 * compares it to the Hawk value under PASSWORD. On success it overwrites that value with the new
 * PIN's hash, sends what = 0 to the handler and dismisses.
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

public class PasswordChangeDialog extends Dialog {

    private VirtualKeyboardView virtualKeyboardView;
    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;

    /**
     * The check PIN has no named constant and is selected by the literal 2 throughout.
     */
    private final int PASS = 0;
    private final int RE_PASS = 1;
    /**
     * Selects which field keypad presses go to: PASS = new PIN, RE_PASS = repeat PIN, 2 = check PIN.
     */
    private int choicePass = PASS;

    /**
     * Raw digit strings built up by the keypad listener, which never lets any of them grow past
     * six characters.
     */
    public String inputPass = "";
    public String inputRePass = "";
    public String inputCheckPass = "";

    /**
     * Cell i shows "*" once digit i + 1 has been typed, so each array's length fixes the PIN
     * length at six.
     */
    private TextView[] passCheckList = new TextView[6];
    private TextView[] passList = new TextView[6];
    private TextView[] rePassList = new TextView[6];
    private Handler mHandler;

    /**
     * The handler receives what = 0 once register has stored the new PIN's SHA-256 under PASSWORD.
     */
    public PasswordChangeDialog(Context context, Handler mHandler) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window's attributes, dimming the screen behind the
        // dialog to 70%.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.password_change_dialog);

        TextView title1 = findViewById(R.id.k_title1);
        TextView title2 = findViewById(R.id.k_title2);

        // The gradient runs top to bottom over one line height, and REPEAT tiles it over any
        // further lines of the titles.
        Shader textShader = new LinearGradient(0, 0, 0, title1.getLineHeight(),
                Color.parseColor("#f54ea2"), Color.parseColor("#ff7676"),
                Shader.TileMode.REPEAT);

        title1.getPaint().setShader(textShader);
        title2.getPaint().setShader(textShader);

        findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing sends nothing to the handler, so the caller only hears about a completed
                // change.
                PasswordChangeDialog.this.dismiss();
            }
        });

        findViewById(R.id.pass_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check PIN must match the stored one and the new PIN, of six digits, its
                // repeat; otherwise a toast says which, and the dialog stays open.
                try {
                    // If nothing matches the stored hash, String.equals is false and the first
                    // toast appears; for example, a correct check PIN with a new PIN "1234" still
                    // fails on the length test.
                    if (!CipherUtil.sha256Pass(inputCheckPass).equals(Hawk.get("PASSWORD")) || inputPass.length() < 6) {
                        Toast.makeText(getContext(), "비밀번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
                    } else if (!inputPass.equals(inputRePass)) {
                        Toast.makeText(getContext(), "비밀번호가 동일하지 않습니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The new hash is stored before the message is sent, so the handler
                        // already sees the updated PASSWORD.
                        Hawk.put("PASSWORD", CipherUtil.sha256Pass(inputPass));
                        Message message = mHandler.obtainMessage();
                        message.what = 0;
                        mHandler.sendMessage(message);
                        PasswordChangeDialog.this.dismiss();
                    }
                } catch (Exception e) {
                    // An exception from hashing ends the click with no toast, and the dialog stays
                    // open with its digits intact.
                    e.printStackTrace();
                }
            }
        });

        // Keeps the system keyboard hidden so the virtual keypad is the only input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
            method.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The array order must match the on-screen order, because the listener addresses cells by
        // digit count.
        passList[0] = findViewById(R.id.pass1);
        passList[1] = findViewById(R.id.pass2);
        passList[2] = findViewById(R.id.pass3);
        passList[3] = findViewById(R.id.pass4);
        passList[4] = findViewById(R.id.pass5);
        passList[5] = findViewById(R.id.pass6);

        passCheckList[0] = findViewById(R.id.pass1_check);
        passCheckList[1] = findViewById(R.id.pass2_check);
        passCheckList[2] = findViewById(R.id.pass3_check);
        passCheckList[3] = findViewById(R.id.pass4_check);
        passCheckList[4] = findViewById(R.id.pass5_check);
        passCheckList[5] = findViewById(R.id.pass6_check);

        rePassList[0] = findViewById(R.id.re_pass1);
        rePassList[1] = findViewById(R.id.re_pass2);
        rePassList[2] = findViewById(R.id.re_pass3);
        rePassList[3] = findViewById(R.id.re_pass4);
        rePassList[4] = findViewById(R.id.re_pass5);
        rePassList[5] = findViewById(R.id.re_pass6);

        virtualKeyboardView = findViewById(R.id.virtualKeyboardView);
        // The keypad's back area only hides it; digits typed so far are kept.
        virtualKeyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        gridView = virtualKeyboardView.getGridView();
        // Grid positions index valueList, whose "name" entries supply the digit text.
        gridView.setOnItemClickListener(onItemClickListener);

        // Each row click only sets the target and shows the keypad; switching rows keeps what the
        // other rows hold.
        findViewById(R.id.keyboard_view_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choicePass = 2;
                showKeyboard();
            }
        });

        findViewById(R.id.keyboard_view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choicePass = PASS;
                showKeyboard();
            }
        });

        findViewById(R.id.keyboard_view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choicePass = RE_PASS;
                showKeyboard();
            }
        });

        // valueList is set before onCreate returns, so it is in place before any keypad tap can be
        // handled.
        valueList = virtualKeyboardView.getValueList();
    }

    /**
     * Example: with inputPass "123" and choicePass PASS, a tap at position 0 appends that key's
     * name, giving length 4 and a "*" in passList[3].
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // key 9 is ignored, key 11 deletes the last digit
            if (pos < 11 && pos != 9) {
                if (choicePass == PASS) {
                    if (inputPass.length() < 6) {
                        inputPass = inputPass + valueList.get(pos).get("name");
                        // length - 1 is the index of the digit just added.
                        passList[inputPass.length() - 1].setText("*");
                    }
                    if (inputPass.length() == 6) {
                        // A press while the field is already full adds nothing and only hides the
                        // keypad again.
                        hideKeyboard();
                    }
                } else if (choicePass == 2) {
                    if (inputCheckPass.length() < 6) {
                        inputCheckPass = inputCheckPass + valueList.get(pos).get("name");
                        passCheckList[inputCheckPass.length() - 1].setText("*");
                    }
                    if (inputCheckPass.length() == 6) {
                        hideKeyboard();
                    }
                } else {
                    if (inputRePass.length() < 6) {
                        inputRePass = inputRePass + valueList.get(pos).get("name");
                        rePassList[inputRePass.length() - 1].setText("*");
                    }
                    // The mismatch toast leaves both strings as they are, so the user must delete
                    // digits to retry.
                    if (inputRePass.length() == 6 && !inputPass.equals(inputRePass)) {
                        // Once the repeat PIN has six digits, a toast says when it differs.
                        Toast.makeText(getContext(), "비밀번호가 동일하지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Reached for position 9 or any position from 11 up; only 11 deletes, the rest do
                // nothing.
                if (choicePass == PASS) {
                    if (pos == 11 && inputPass.length() > 0) {
                        // The cell is cleared before trimming, because its index comes from the
                        // current length; for "1234" it blanks cell 3 and leaves "123".
                        passList[inputPass.length() - 1].setText("");
                        inputPass = inputPass.substring(0, inputPass.length() - 1);
                    }
                } else {
                    if (choicePass == 2) {
                        if (pos == 11 && inputCheckPass.length() > 0) {
                            passCheckList[inputCheckPass.length() - 1].setText("");
                            inputCheckPass = inputCheckPass.substring(0, inputCheckPass.length() - 1);
                        }
                    } else {
                        if (pos == 11 && inputRePass.length() > 0) {
                            rePassList[inputRePass.length() - 1].setText("");
                            inputRePass = inputRePass.substring(0, inputRePass.length() - 1);
                        }
                    }
                }
            }
        }
    };

    /**
     * Leaves choicePass alone; the row click that called it has already chosen the target.
     */
    public void showKeyboard() {
        virtualKeyboardView.setFocusable(true);
        virtualKeyboardView.setFocusableInTouchMode(true);
        virtualKeyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        // GONE removes the keypad from the layout but keeps every typed digit.
        virtualKeyboardView.setVisibility(View.GONE);
    }
}
