/*
 * Lets the user pick a charge method and an amount from two spinners, then returns both to the
 * caller's Handler as one delimited string. onCreate seeds default values. Each spinner's listener
 * then overwrites its field with the entry at the chosen position in a string-array resource.
 * Confirm joins method, amount and a fixed N with || and posts the result as obj of a what 0
 * message. Close dismisses without posting.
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
import android.widget.Spinner;

import kr.co.garvelia.kspoint_new.R;

public class ChargeDialog extends Dialog {

    private Handler mHandler;
    private final int JOIN = 0, LOGIN = 1;
    private int choicePass = JOIN;
    private String method, money;
    private Spinner spinner1, spinner2;

    public ChargeDialog(Context context, Handler mHandler) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7f;

        getWindow().setAttributes(lp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setContentView(R.layout.charge_dialog);

        // These defaults let confirm send a complete string even before any spinner has reported a
        // selection, giving "card||10000||N".
        method = "card";
        money = "10000";

        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);

        // Spinner positions index these arrays directly. The spinners' entries must therefore
        // match charge_method and charge_money in count and order, or the wrong value is picked or
        // the index runs past the array's end.
        final String[] methodArr = getContext().getResources().getStringArray(R.array.charge_method);
        final String[] moneyArr = getContext().getResources().getStringArray(R.array.charge_money);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                method = methodArr[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                money = moneyArr[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeDialog.this.dismiss();
            }
        });

        findViewById(R.id.first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                // For example, choosing method "card" and amount "30000" sends "card||30000||N",
                // which is three fields separated by the literal ||.
                msg.obj = method + "||" + money + "||N";
                mHandler.sendMessage(msg);
                ChargeDialog.this.dismiss();
            }
        });

    }
}
