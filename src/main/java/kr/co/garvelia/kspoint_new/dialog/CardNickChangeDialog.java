/*
 * Lets the user replace a card's nickname by showing the current one read-only and returning what
 * was typed as the new one. The constructor keeps the caller's Handler and the current nickname.
 * onCreate builds a dimmed translucent window, fills the old-nickname label and wires two buttons.
 * Close dismisses with no message. Confirm hides the keyboard, posts what 0 with the new text as
 * obj, and dismisses.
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
import android.widget.TextView;

import kr.co.garvelia.kspoint_new.R;

public class CardNickChangeDialog extends Dialog {


    private Context mContext;
    private Handler mHandler;
    private String currentNick;
    private TextView oldNick;
    private EditText newNick;

    /**
     * currentNick is only displayed, never sent back.
     */
    public CardNickChangeDialog(Context mContext, Handler mHandler, String currentNick) {
        super(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = mContext;
        this.currentNick = currentNick;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7f;

        getWindow().setAttributes(lp);
        // The window resizes to make room for the keyboard, and the keyboard starts hidden until
        // the new-nickname field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Clearing ALT_FOCUSABLE_IM and NOT_FOCUSABLE is what lets the new-nickname field take
        // focus and open the keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


        this.setContentView(R.layout.card_nick_change_dialog);

        findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardNickChangeDialog.this.dismiss();
            }
        });

        oldNick = findViewById(R.id.old_nick);
        newNick = findViewById(R.id.new_nick);

        // If currentNick is null, setText shows an empty field.
        oldNick.setText(currentNick);

        findViewById(R.id.first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // newNick's window token belongs to this dialog's window, so the keyboard opened
                // for that field is the one closed.
                imm.hideSoftInputFromWindow(newNick.getWindowToken(), 0);

                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                // The new nickname is sent untrimmed and may be empty or equal to the old one,
                // because nothing here compares it with currentNick.
                msg.obj = newNick.getText().toString();
                mHandler.sendMessage(msg);
                CardNickChangeDialog.this.dismiss();
            }
        });


    }
}
