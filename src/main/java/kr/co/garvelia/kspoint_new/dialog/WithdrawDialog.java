/*
 * Shows a dimmed, title-less refund dialog built from one dot-separated string whose first part is
 * the total points and whose second part is the usable points. The constructor splits that string.
 * onCreate fills the two amount labels, computes the eligibility flag bothPass once, and wires the
 * bank spinner and buttons. The spinner listener keeps bankCode and bankName in step with the
 * selection, and the register button reads them with the typed name and account number. Eligible,
 * complete input goes back to the caller as message 0 on the given Handler, and then the dialog
 * closes.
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

import java.util.regex.Pattern;

import kr.co.garvelia.kspoint_new.R;

public class WithdrawDialog extends Dialog {
    private Context context;
    private TextView total_usable_pnt, total_last_pnt, member_name, bank_num;

    private final int JOIN = 0;
    private final int LOGIN = 1;
    private String bankCode, bankName;
    private Spinner spinner1;
    private int choicePass=0;
    private String[] values;
    private Handler mHandler;
    private boolean bothPass;

    public WithdrawDialog(Context context, Handler mHandler, String text) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        Log.d("VAUES == ",text);
        // Pattern.quote makes the dot literal, because split takes a regex in which a bare dot
        // matches any character. The text needs at least one dot so that values[0] and values[1]
        // exist; otherwise the log below throws. For example, "12,000.3,000" gives total "12,000"
        // and usable "3,000".
        values = text.split(Pattern.quote("."));

        Log.d("VAUES DATA == ",values[0]+";"+values[1]);
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.withdraw_dialog);

        total_usable_pnt = findViewById(R.id.total_usable_pnt);
        total_last_pnt = findViewById(R.id.total_last_pnt);
        member_name = findViewById(R.id.member_name);
        bank_num = findViewById(R.id.bank_num);


        total_last_pnt.setText(values[0]+"원");
        total_usable_pnt.setText(values[1]+"원");

        // Commas are removed first, so "12,000" parses to 12000; any other non-digit text throws
        // NumberFormatException and the dialog never finishes building.
        int total = Integer.parseInt(values[0].replace(",",""));
        int usable = Integer.parseInt(values[1].replace(",",""));

        // usable points may be at most 20% of the total up to 10,000, otherwise at most 40%
        bothPass = false;
        // Worked cases: total 10,000 with usable 2,000 passes because 2,000 <= 2,000.0. Total
        // 20,000 with usable 8,001 fails against 8,000.0. Usable 0 or below always fails.
        if(usable>0) {
            if(total<=10000) {
                if(usable<=(total * 0.2)) {
                    bothPass=true;
                }else {
                    bothPass=false;
                }
            }else{
                if(total > 10000) {
                    if(usable <= (total* 0.4)) {
                        bothPass=true;
                    }else {
                        bothPass=false;
                    }
                }
            }
        }else {
            bothPass=false;
        }


        // The dialog still opens when the check fails; a toast warns now, and the register button
        // refuses again on every press because bothPass is never recomputed.
        if(!bothPass) {
            Toast.makeText(context, "환불 조건에 맞지 않습니다.", Toast.LENGTH_SHORT).show();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }


        spinner1 = findViewById(R.id.spinner1);

        // Both arrays are indexed by the spinner position, so they must list banks in the same
        // order and have at least as many entries as the spinner shows.
        final String[] bankCodeArr = getContext().getResources().getStringArray(R.array.bank_code);
        final String[] bankNameArr = getContext().getResources().getStringArray(R.array.bank_code_name);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
                dismiss();
            }
        });

        //등록버튼
        findViewById(R.id.first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!bothPass)
                {
                    Toast.makeText(context, "환불 조건에 맞지 않습니다.", Toast.LENGTH_SHORT).show();
                }
                else if(member_name.getText().toString().trim().length()>0 && bank_num.getText().toString().trim().length()>0)
                {

                    Message msg = mHandler.obtainMessage();
                    msg.what = 0;
                    // Fields are joined with "||" in the order name, bank code, bank name, account
                    // number, so the Handler must split on that separator in that order. Name and
                    // account only had to be non-blank after trimming, but the untrimmed text is
                    // what gets sent.
                    msg.obj = member_name.getText().toString() + "||" + bankCode + "||" + bankName + "||" + bank_num.getText().toString();
                    mHandler.sendMessage(msg);
                    dismiss();
                }
                else
                {
                    Toast.makeText(context, "세부정보를 입력해주세요", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });





    }

}
