/*
 * Offers two choices in a dimmed translucent dialog and reports the pick to the caller's Handler
 * as a message with what 0 and arg1 set to 0 for the first button or 1 for the second, then
 * dismisses itself.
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

public class PasswordTypeDialog extends Dialog {

    private final int JOIN = 0x000;
    private final int LOGIN = 0x001;
    private int choicePass = JOIN;
    private Handler mHandler;
    private String method;
    private String money;

    public PasswordTypeDialog(Context context, Handler mHandler) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; //배경을 어둡게 합니다.

        layoutParams.dimAmount = 0.7f;

        getWindow().setAttributes(layoutParams);

        // Resizes the window when a soft keyboard appears instead of letting it cover the buttons.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.password_type_dialog);

        findViewById(R.id.first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what is 0 for both buttons, so the receiving Handler has to read arg1 to tell
                // them apart.
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
                dismiss();
            }
        });
        findViewById(R.id.second_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                // 1 marks the second button; the first sends 0.
                msg.arg1 = 1;
                mHandler.sendMessage(msg);
                dismiss();
            }
        });

    }


}
