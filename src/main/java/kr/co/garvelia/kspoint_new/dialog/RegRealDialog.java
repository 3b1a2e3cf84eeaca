/*
 * Collects a nickname and a card number in a dimmed dialog. On submit it hides the soft keyboard
 * and sends "nick||cardNo" with what 0 to the caller's Handler, then dismisses. The close button
 * dismisses without sending anything.
 */
package kr.co.garvelia.kspoint_new.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import kr.co.garvelia.kspoint_new.R;

public class RegRealDialog extends Dialog {

    private Handler mHandler;
    private EditText nick, cardNo;
    private Context mContext;

    public RegRealDialog(Context context, Handler mHandler) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = context;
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
        // Clearing these flags lets the two EditTexts take focus and show the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        setContentView(R.layout.reg_real_dialog);

        findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        nick = findViewById(R.id.nick);

        cardNo = findViewById(R.id.card_no);

        findViewById(R.id.first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides any open keyboard while cardNo's window token is still valid, before
                // dismiss() removes the window.
                inputMethodManager.hideSoftInputFromWindow(cardNo.getWindowToken(), 0);

                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                // Example: nickname "Home" and card "1234" give "Home||1234"; both are sent as
                // typed, empty text included.
                msg.obj = nick.getText().toString()+"||"+cardNo.getText().toString();
                mHandler.sendMessage(msg);
                dismiss();
            }
        });

    }
}
