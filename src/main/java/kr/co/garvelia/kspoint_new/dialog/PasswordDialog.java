/*
 * Collects a six-character password twice through an in-dialog virtual keypad and, when both
 * entries match, stores the result of CipherUtil.sha256Pass(inputPass) under the Hawk key
 * PASSWORD. Tapping one of two input areas sets choicePass and shows the keypad. Each keypad tap
 * then appends to or trims inputPass or inputRePass and mirrors the length as asterisks in the
 * matching row of six TextViews. The register button checks length and equality. Closing sends
 * what 1 to the caller's Handler and success sends what 0, and both then dismiss the dialog.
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

public class PasswordDialog extends Dialog {

    /**
     * Target selectors for choicePass; they are only compared for equality, so all that matters is
     * that they differ.
     */
    private final int PASS = 0x000;
    private final int RE_PASS = 0x001;
    /**
     * Selects which buffer the keypad writes to: PASS fills inputPass, RE_PASS fills inputRePass.
     */
    private int choicePass = PASS;
    /**
     * Caller-supplied Handler that receives the outcome; it is used on close and on success, so it
     * must be non-null by then.
     */
    private Handler mHandler;
    public String inputPass = "";
    public String inputRePass = "";

    private VirtualKeyboardView virtualKeyboardView;
    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;
    /**
     * One slot per character: slot i shows "*" exactly when inputPass has more than i characters,
     * kept in step by the keypad listener.
     */
    private TextView[] passList = new TextView[6];
    /**
     * Same six-slot mirror for inputRePass.
     */
    private TextView[] rePassList = new TextView[6];

    public PasswordDialog(Context context, Handler mHandler) {
        // The translucent, title-less theme lets the dimmed window behind show around the dialog's
        // own layout.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; //배경을 어둡게 합니다.

        // Dims the window behind to 70 percent.
        layoutParams.dimAmount = 0.7f;

        getWindow().setAttributes(layoutParams);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.password_dialog);
        TextView title1 = findViewById(R.id.k_title1);
        TextView title2 = findViewById(R.id.k_title2);
        // The vertical gradient spans one line height from y=0 and repeats, so every line of the
        // title gets the same two-colour fade; both titles use title1's line height.
        title1.getPaint().setShader(new LinearGradient(0, 0, 0, title1.getLineHeight(), Color.parseColor("#f54ea2"), Color.parseColor("#ff7676"),Shader.TileMode.REPEAT));
        title2.getPaint().setShader(new LinearGradient(0, 0, 0, title1.getLineHeight(), Color.parseColor("#f54ea2"), Color.parseColor("#ff7676"),Shader.TileMode.REPEAT));
        findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what 1 tells the Handler the dialog was closed without setting a password.
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                mHandler.sendMessage(msg);
                dismiss();
            }
        });

        findViewById(R.id.pass_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries must hold the same six digits.
                if(inputPass.length() < 6) {
                    // A first entry shorter than six is rejected before equality is tested, so an
                    // equal but short pair never passes.
                    Toast.makeText(getContext(), "비밀번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
                } else if(!inputPass.equals(inputRePass)) {
                    Toast.makeText(getContext(), "비밀번호가 동일하지 않습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "비밀번호사용설정이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                    // FINGER_LOGIN_USE is deleted first, then PASSWORD receives
                    // CipherUtil.sha256Pass(inputPass); if that call throws, the trace is printed
                    // and the success message is still sent.
                    Hawk.delete("FINGER_LOGIN_USE");
                    try {
                        Hawk.put("PASSWORD", CipherUtil.sha256Pass(inputPass));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message msg = mHandler.obtainMessage();
                    // what 0 signals success; the message carries no password, which is kept only
                    // in Hawk.
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    dismiss();
                }
            }
        });

        // Keeps the system soft keyboard hidden, since input comes from the virtual keypad rather
        // than a focused EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;
            setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setSoftInputShownOnFocus.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        passList[0] = findViewById(R.id.pass1);
        passList[1] = findViewById(R.id.pass2);
        passList[2] = findViewById(R.id.pass3);
        passList[3] = findViewById(R.id.pass4);
        passList[4] = findViewById(R.id.pass5);
        passList[5] = findViewById(R.id.pass6);

        rePassList[0] = findViewById(R.id.re_pass1);
        rePassList[1] = findViewById(R.id.re_pass2);
        rePassList[2] = findViewById(R.id.re_pass3);
        rePassList[3] = findViewById(R.id.re_pass4);
        rePassList[4] = findViewById(R.id.re_pass5);
        rePassList[5] = findViewById(R.id.re_pass6);

        virtualKeyboardView = findViewById(R.id.virtualKeyboardView);
        // The keypad's back area only hides the keypad; typed characters stay in both buffers.
        virtualKeyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        gridView = virtualKeyboardView.getGridView();
        gridView.setOnItemClickListener(onItemClickListener);

        findViewById(R.id.keyboard_view1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching target clears neither buffer, so the user can come back to a row and
                // continue or delete where they left off.
                choicePass = PASS;
                showKeyboard();
            }
        });

        findViewById(R.id.keyboard_view2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choicePass = RE_PASS;
                showKeyboard();
            }
        });

        // valueList supplies the entry behind each grid position; the listener appends its "name"
        // value.
        valueList = virtualKeyboardView.getValueList();

    }

    public void showKeyboard() {
        virtualKeyboardView.setFocusable(true);
        virtualKeyboardView.setFocusableInTouchMode(true);
        virtualKeyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard(){
        virtualKeyboardView.setVisibility(View.GONE);
    }

    /**
     * Positions below 11 other than 9 append a character, position 11 deletes the last one, and
     * position 9 or any position above 11 does nothing. Example: with inputPass "123", a character
     * tap makes it four long and sets passList[3] to "*"; a position-11 tap then clears
     * passList[3] and trims back to "123".
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(position < 11 && position != 9){
                if(choicePass == PASS) {
                    if(inputPass.length() < 6) {
                        inputPass += valueList.get(position).get("name");
                        // length()-1 is the index of the slot just filled, which stays within 0..5
                        // because of the guard above.
                        passList[inputPass.length() - 1].setText("*");
                    }
                    // At six characters the keypad hides; further taps on this row change nothing
                    // until a delete.
                    if(inputPass.length() == 6) {
                        hideKeyboard();
                    }
                }else{
                    if(inputRePass.length() < 6) {
                        inputRePass += valueList.get(position).get("name");
                        rePassList[inputRePass.length() - 1].setText("*");
                    }
                    if(inputRePass.length() == 6){
                        hideKeyboard();
                        // A mismatch is flagged as soon as the sixth confirming character arrives,
                        // but nothing is reset; the register button checks again.
                        if(!inputPass.equals(inputRePass)) {
                            Toast.makeText(getContext(), "비밀번호가 동일하지 않습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }else{
                if(choicePass == PASS) {
                    // The length check keeps a delete on an empty buffer from indexing slot -1.
                    if (position == 11 && inputPass.length() > 0) {
                        passList[inputPass.length() - 1].setText("");
                        inputPass = inputPass.substring(0, inputPass.length() - 1);
                    }
                }else{
                    if (position == 11 && inputRePass.length() > 0) {
                        rePassList[inputRePass.length() - 1].setText("");
                        inputRePass = inputRePass.substring(0, inputRePass.length() - 1);
                    }
                }
            }
        }
    };

}
