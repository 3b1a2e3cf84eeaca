/*
 * Builds a two-tab form for sending a present. One tab picks a payment method and amount from
 * spinners and takes a recipient name and phone; the other takes a typed amount, name and phone.
 * Each tab's submit button joins its values with "||" into a six-field string ending in "buy" or
 * "mycash", posts it with what 0 to the caller's Handler, and dismisses. The close button
 * dismisses without sending anything. The balance given to the constructor is shown regrouped with
 * thousands separators.
 */
package kr.co.garvelia.kspoint_new.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;

import kr.co.garvelia.kspoint_new.R;

public class PresentDialog extends Dialog {

    private final int JOIN = 0x000;
    private final int LOGIN = 0x001;
    private int choicePass = JOIN;
    private Handler mHandler;
    private String method;
    /**
     * method and money hold the current spinner picks; balance is the display string from the
     * caller.
     */
    private String money, balance;
    private Spinner spinner1, spinner2;
    private TextView remainCash;
    private EditText name, phone;
    private EditText mypointMoney, mypointName, mypointPhone;
    private Context mContext;
    private TextView mycashPresent, buyPresent;
    private View mycashBottom, buyBottom;

    public PresentDialog(Context context, Handler mHandler, String balance) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = context;
        this.balance = balance;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; //배경을 어둡게 합니다.

        layoutParams.dimAmount = 0.7f;

        getWindow().setAttributes(layoutParams);

        // 키보드 숨기기
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Clearing these flags lets the name, phone and amount fields take focus and raise the
        // soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        setContentView(R.layout.present_dialog);
        // Defaults placed in the buy message if a spinner never reports a selection.
        method = "card";
        money = "5000";
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        mypointMoney = findViewById(R.id.mypoint_money);
        mypointName = findViewById(R.id.mypoint_name);
        mypointPhone = findViewById(R.id.mypoint_phone);

        // Spinner positions index these arrays, so each spinner's entries must follow the order of
        // charge_method and charge_money; otherwise a wrong value is picked or the index runs past
        // the array.
        String[] methodArr = getContext().getResources().getStringArray(R.array.charge_method);
        String[] moneyArr = getContext().getResources().getStringArray(R.array.charge_money);

        spinner1 .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                method = methodArr[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner2 .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                money = moneyArr[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        remainCash = findViewById(R.id.remain_cash);
        // The balance shown may contain commas or a trailing "원".
        remainCash.setText(moneyFormatToWon(balance)+"원");

        findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mycashPresent = findViewById(R.id.mycash_present);
        buyPresent = findViewById(R.id.buy_present);
        mycashBottom = findViewById(R.id.mycash_bottom);
        buyBottom = findViewById(R.id.buy_bottom);

        // Tabs switch by recolouring both labels and underlines and swapping which content view is
        // visible; the chosen tab gets R.color.active and the other R.color.deactive.
        mycashPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mycashPresent.setTextColor(mycashPresent.getResources().getColor(R.color.active));
                mycashBottom.setBackgroundColor(mycashPresent.getResources().getColor(R.color.active));
                buyPresent.setTextColor(buyPresent.getResources().getColor(R.color.deactive));
                buyBottom.setBackgroundColor(buyBottom.getResources().getColor(R.color.deactive));
                findViewById(R.id.mycash_view).setVisibility(View.VISIBLE);
                findViewById(R.id.buy_view).setVisibility(View.GONE);
            }
        });

        buyPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mycashPresent.setTextColor(mycashPresent.getResources().getColor(R.color.deactive));
                mycashBottom.setBackgroundColor(mycashPresent.getResources().getColor(R.color.deactive));
                buyPresent.setTextColor(buyPresent.getResources().getColor(R.color.active));
                buyBottom.setBackgroundColor(buyBottom.getResources().getColor(R.color.active));
                findViewById(R.id.mycash_view).setVisibility(View.GONE);
                findViewById(R.id.buy_view).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: method "card", money "5000", name N and phone P give
                // "card||5000||Y||N||P||buy".
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                msg.obj = method+"||"+money+"||Y||"+name.getText().toString()+"||"+phone.getText().toString()+"||buy";
                mHandler.sendMessage(msg);
                dismiss();
            }
        });

        findViewById(R.id.mycash_first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                // Same field layout as the buy message, with "NO" in the method slot and the
                // amount text sent as typed; the last field tells a receiver which tab sent it.
                msg.obj = "NO||"+mypointMoney.getText().toString()+"||Y||"+mypointName.getText().toString()+"||"+mypointPhone.getText().toString()+"||mycash";
                mHandler.sendMessage(msg);
                dismiss();
            }
        });

    }

    /**
     * Strips commas and "원", parses an int and regroups with "#,##0": "12,000원" becomes "12000"
     * and then "12,000", and "" gives "0". Text that is still not an int, such as a decimal or a
     * value above Integer.MAX_VALUE, makes Integer.parseInt throw NumberFormatException, and null
     * throws at length().
     */
    public String moneyFormatToWon(String money) {
        DecimalFormat df = new DecimalFormat("#,##0");
        String formatted = "0";

        if(money.length()>0) {
            formatted = df.format(Integer.parseInt(money.replace(",","").replace("원","")));
        }

        return formatted;
    }

}
