/*
 * Gives an activity an on-screen numeric keypad for one amount field, keeps the system keyboard
 * from appearing, and reformats the amount with thousands separators and a won suffix after each
 * key. A subclass sets a layout containing textAmount, purchase and virtualKeyboardView, then
 * calls init with itself. init wires the keypad grid and the field's tap, then calls actInit. Key
 * presses go through onItemClickListener, which edits the text and then passes it through
 * moneyFormatToWon.
 */
package kr.co.garvelia.kspoint_new.util;

import android.app.Activity;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.lnyp.pswkeyboard.widget.VirtualKeyboardView;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import kr.co.garvelia.kspoint_new.R;

public class AmountKeyboardUse extends AppCompatActivity {

    public EditText textAmount;
    private VirtualKeyboardView virtualKeyboardView;
    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;
    public View purchase;
    private KeyboardActivityInterface kActivity;

    /**
     * Must run after setContentView, because every view here is looked up by id. An activity that
     * does not implement KeyboardActivityInterface fails the cast with ClassCastException.
     */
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
        purchase = findViewById(R.id.purchase);
        textAmount = findViewById(R.id.textAmount);

        // API 10 and below get a null input type so no keyboard opens. Newer versions call
        // setShowSoftInputOnFocus(false) through reflection, which keeps the field tappable while
        // the system keyboard stays hidden.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            textAmount.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(textAmount, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        virtualKeyboardView = findViewById(R.id.virtualKeyboardView);
        virtualKeyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        gridView = virtualKeyboardView.getGridView();
        gridView.setOnItemClickListener(onItemClickListener);
        textAmount.setOnClickListener(new View.OnClickListener() {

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
            // Digit keys append the label stored under "name". Example: "1,234원" loses its suffix
            // to become "1,234", then becomes "1,2345", and the formatting step below turns it
            // into "12,345원".
            if(position < 11 && position != 9){    //点击0~9按钮
                // The limit counts commas and the suffix, so "99,999,999원" (11 characters) accepts
                // one more digit to reach "999,999,999원" and then stops. This keeps the number
                // within int range for parsing.
                if(textAmount.length()<12){
                    String amount = textAmount.getText().toString().trim().replace("원", "");
                    amount = amount + valueList.get(position).get("name");
                    textAmount.setText(amount);
                }

            } else if(position == 9){


                String amount = textAmount.getText().toString().trim();
                if (!amount.contains(".")) {
                    amount = amount + valueList.get(position).get("name");
                    textAmount.setText(amount);
                }




            } else if(position == 11) {
                //点击退格键
                String amount = textAmount.getText().toString().trim();
                // Separators and suffix are removed before cutting, so backspace always deletes a
                // digit: "12,345원" becomes "1234", which is later shown as "1,234원". Deleting the
                // last digit leaves the field empty, because the formatting step skips empty text.
                amount = amount.replace(",", "");
                amount = amount.replace("원", "");
                if(amount.length()>0){
                    amount = amount.substring(0,amount.length()-1);
                    textAmount.setText(amount);
                }

            }
            // Reformatting only when the text has 1 to 11 characters avoids parsing an empty field
            // and leaves text already at the 12-character limit unchanged.
            if(textAmount.length() > 0 && textAmount.length() < 12) {
                textAmount.setText(moneyFormatToWon(textAmount.getText().toString().trim()) + "원");
            }

            textAmount.setSelection(textAmount.length(), textAmount.length());// 커서가 끝으로 이동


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


    /**
     * Strips commas and the suffix, parses an int and formats it with "#,##0", so "1234567원" gives
     * "1,234,567". Empty input returns "", and text that is not a plain integer throws
     * NumberFormatException.
     */
    public String moneyFormatToWon(String value) {

        DecimalFormat decFormat = new DecimalFormat("#,##0");
        String amount="";
        if(value.length()>0) {
            amount = value.replace(",", "");
            amount = amount.replace("원", "");
            amount = decFormat.format(Integer.parseInt(amount));
        }
        return amount;

    }
}
