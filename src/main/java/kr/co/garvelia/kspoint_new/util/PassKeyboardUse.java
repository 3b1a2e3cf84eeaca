/*
 * Gives an activity an on-screen keypad for entering a six-digit code, and masks each entered
 * digit with "*" in one of six boxes. A subclass sets a layout containing the boxes pass1 to
 * pass6, the keypad and two trigger views, then calls init with itself. init casts it to
 * KeyboardActivityInterface, wires the keypad and triggers, and calls actInit. Digits build up in
 * inputPass, and the host hears about completion through inputSixData and about each deletion
 * through setBackSpaceExpText.
 */
package kr.co.garvelia.kspoint_new.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lnyp.pswkeyboard.widget.VirtualKeyboardView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import kr.co.garvelia.kspoint_new.R;

public class PassKeyboardUse extends AppCompatActivity {

    private VirtualKeyboardView virtualKeyboardView;
    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;
    public String inputPass = "";
    /**
     * Slot i shows the mask for digit i+1, so the array order must match the box order on screen.
     */
    private TextView[] passList = new TextView[6];
    private KeyboardActivityInterface kActivity;

    public void init(Activity activity) {
        kActivity = (KeyboardActivityInterface)activity;
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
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
        virtualKeyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener(){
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
                showKeyboard();
            }
        });
        findViewById(R.id.keyboard_view2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });

        valueList = virtualKeyboardView.getValueList();

        kActivity.actInit();

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(position < 11 && position != 9){    //点击0~9按钮
                if (inputPass.length()<6) {

                    inputPass = inputPass + valueList.get(position).get("name");
                    // The box index is the new length minus one, so the first digit masks
                    // passList[0] and the sixth masks passList[5].
                    passList[inputPass.length()-1].setText("*");
                }
                // This check sits outside the length guard, so a digit pressed while six are
                // already held reports the same six digits to the host again.
                if (inputPass.length()==6) {

                    kActivity.inputSixData(inputPass);

                }
            } else {
                //点击退格键
                if(position == 11 && inputPass.length()>0){

                    // The host is told before the digit is removed. Position 9, and a backspace
                    // with nothing entered, leave everything unchanged.
                    kActivity.setBackSpaceExpText();

                    // The box is cleared using the old length before the string is shortened: with
                    // "123", passList[2] is cleared and inputPass becomes "12".
                    passList[inputPass.length()-1].setText("");
                    inputPass = inputPass.substring(0, inputPass.length()-1);

                }

            }


        }
    };
    public void showKeyboard(){

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        virtualKeyboardView.setFocusable(true);
        virtualKeyboardView.setFocusableInTouchMode(true);
        virtualKeyboardView.startAnimation(animation);
        virtualKeyboardView.setVisibility(View.VISIBLE);



    }

    public void hideKeyboard(){

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        virtualKeyboardView.startAnimation(animation);
        virtualKeyboardView.setVisibility(View.GONE);
    }

}
