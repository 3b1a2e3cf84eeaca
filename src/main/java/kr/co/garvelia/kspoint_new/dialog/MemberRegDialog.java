/*
 * Asks a yes/no question and reports either answer to the caller's Handler. The cancel button
 * posts what 1 and the ok button posts what 0, neither with an obj, and both dismiss afterwards.
 * Dismissing by any other route, such as the back key, posts nothing.
 */
package kr.co.garvelia.kspoint_new.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import kr.co.garvelia.kspoint_new.R;

public class MemberRegDialog extends Dialog {

    private Handler mHandler;

    public MemberRegDialog(Context context, Handler mHandler) {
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

        this.setContentView(R.layout.member_reg_dialog);

        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage();
                // what 1 marks cancel and what 0 marks ok, so the handler's branching on what
                // depends on these two values staying as they are.
                msg.what = 1;
                mHandler.sendMessage(msg);
                MemberRegDialog.this.dismiss();
            }
        });

        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                mHandler.sendMessage(msg);
                MemberRegDialog.this.dismiss();
            }
        });
    }
}
