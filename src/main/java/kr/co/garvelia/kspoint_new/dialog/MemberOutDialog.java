/*
 * Shows an amount and asks for confirmation, reporting only the confirmation to the caller. The
 * constructor's string is displayed with a 원 suffix. Confirm posts an empty what 0 message to the
 * Handler and dismisses, while close dismisses silently, so no message means the user backed out.
 */
package kr.co.garvelia.kspoint_new.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.garvelia.kspoint_new.R;

public class MemberOutDialog extends Dialog {

    private Handler mHandler;
    private String money;

    public MemberOutDialog(Context context, Handler mHandler, String msg) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.money = msg;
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

        // The layout must be set before findViewById on the next line, which would otherwise
        // return null. The amount is shown as passed, so "12000" appears as 12000원 without
        // grouping.
        this.setContentView(R.layout.memberout_dialog);
        ((TextView) findViewById(R.id.money)).setText(money + "원");
        findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberOutDialog.this.dismiss();
            }
        });

        findViewById(R.id.first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                // No obj is attached, so the caller must remember which amount it asked about.
                mHandler.sendMessage(msg);
                MemberOutDialog.this.dismiss();
            }
        });

    }
}
