/*
 * Collects an account holder name, a bank and an account number while showing two point totals and
 * a fee taken from the constructor's string. The constructor splits that string on dots. onCreate
 * shows the parts and tracks the bank chosen in a spinner. On confirm, it posts the details to the
 * Handler as a what 0 message only when name and account number are not blank, and otherwise shows
 * a toast and stays open. moneyFormatToWon adds thousands separators to an amount string.
 */
package kr.co.garvelia.kspoint_new.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

import kr.co.garvelia.kspoint_new.R;

public class FestWithdrawDialog extends Dialog {

    private Handler mHandler;
    private final int JOIN = 0, LOGIN = 1;
    private int choicePass = JOIN;
    private String[] values;
    private TextView total_usable_pnt, total_withdraw_pnt, member_name,bank_num, withdraw_text;
    private String bankCode, bankName;
    private Spinner spinner1;
    private Context context;

    public FestWithdrawDialog(Context context, Handler mHandler, String points) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        Log.d("VAUES == ",points);
        // split takes a regex in which a bare dot matches any character, so Pattern.quote makes it
        // split on the literal dot. For example, "5000.7000.500" gives {"5000", "7000", "500"}.
        values = points.split(Pattern.quote("."));
        // points needs at least three dot-separated parts. This log reads index 1 and onCreate
        // reads index 2, and a shorter string throws ArrayIndexOutOfBoundsException.
        Log.d("VAUES DATA == ",values[0] + ";" + values[1]);
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        lp.dimAmount = 0.7f;

        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        this.setContentView(R.layout.fest_withdraw_dialog);

        total_usable_pnt = findViewById(R.id.total_usable_pnt);
        total_withdraw_pnt = findViewById(R.id.total_withdraw_pnt);
        member_name = findViewById(R.id.member_name);
        bank_num = findViewById(R.id.bank_num);
        withdraw_text = findViewById(R.id.withdraw_text);

        // With the example above, the usable total shows 7000원, the withdraw total 5000원, and the
        // label's fee 500.
        total_usable_pnt.setText(values[1] + "원");
        total_withdraw_pnt.setText(values[0] + "원");
        withdraw_text.setText("환불금액(수수료 " + values[2] + "원 제외)");
        spinner1 = findViewById(R.id.spinner1);
        final String[] bankCodeArr = getContext().getResources().getStringArray(R.array.bank_code);
        final String[] bankNameArr = getContext().getResources().getStringArray(R.array.bank_code_name);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both arrays are indexed by the same position, so bank_code and bank_code_name
                // must list banks in the spinner's order.
                bankCode = bankCodeArr[position];
                bankName = bankNameArr[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FestWithdrawDialog.this.dismiss();
            }
        });

        findViewById(R.id.first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only name and account number are checked, after trimming, so whitespace-only
                // input is rejected. If the spinner never reported a selection, bankCode and
                // bankName concatenate as the text null.
                if(member_name.getText().toString().trim().length() > 0 && bank_num.getText().toString().trim().length() > 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 0;
                    // The four fields are joined with || in this order: name, bank code, bank
                    // name, account number, with name and number untrimmed.
                    msg.obj = member_name.getText().toString() + "||" + bankCode + "||" + bankName+ "||" + bank_num.getText().toString();
                    mHandler.sendMessage(msg);
                    FestWithdrawDialog.this.dismiss();
                } else {
                    Toast.makeText(context,"세부정보를 입력해주세요",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public String moneyFormatToWon(String money)
    {
        DecimalFormat df = new DecimalFormat("#,##0");

        String moneyResult = "";

        // Commas and 원 are stripped before parsing, so "1,234,567원" becomes 1234567 and then
        // "1,234,567". An empty string returns "0" without parsing. Any other non-digit text, or a
        // value beyond int range, throws NumberFormatException.
        if(money.length() > 0)
            moneyResult = df.format(Integer.parseInt(money.replace(",","").replace("원","")));
        else
            moneyResult = "0";

        return moneyResult;
    }

}
