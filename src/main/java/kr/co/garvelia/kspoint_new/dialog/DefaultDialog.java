/*
 * Shows a fixed notice from the default_dialog layout in a dimmed translucent window. The close
 * and confirm buttons both just dismiss it. No message is posted to the Handler passed in, so the
 * caller gets no callback and cannot tell which button was pressed.
 */
package kr.co.garvelia.kspoint_new.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import kr.co.garvelia.kspoint_new.R;

public class DefaultDialog extends Dialog {

    private Handler mHandler;
    private final int JOIN = 0, LOGIN = 1;
    private int choicePass = JOIN;

    public DefaultDialog(Context context, Handler mHandler) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // A fresh LayoutParams carries only the dim flag and a 0.7 dim amount, where 0 leaves the
        // content behind untouched and 1 blacks it out.
        lp.dimAmount = 0.7f;

        getWindow().setAttributes(lp);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setContentView(R.layout.default_dialog);

        findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultDialog.this.dismiss();
            }
        });

        findViewById(R.id.first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultDialog.this.dismiss();
            }
        });

    }
}
