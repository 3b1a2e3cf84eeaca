/*
 * Collects a card nickname in a dimmed, translucent full-window dialog and hands it to the
 * caller's Handler. onCreate sets up the window and wires two buttons. Close only dismisses.
 * Confirm hides the keyboard, posts a message with what 0 and the typed text as obj, then
 * dismisses. The caller gets no message on close, so the absence of one means the user backed out.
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

public class CardAddDialog extends Dialog {

    private Context mContext;
    private Handler mHandler;
    private EditText nick;

    public CardAddDialog(Context mContext, Handler mHandler) {
        super(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.7f;

        getWindow().setAttributes(lp);
        // ADJUST_RESIZE shrinks the window when the keyboard opens so the field stays in view, and
        // STATE_HIDDEN keeps the keyboard closed until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Clearing these two flags lets the window take focus and work with the input method; with
        // either flag left set, the EditText could not raise a keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


        this.setContentView(R.layout.card_add_dialog);

        findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardAddDialog.this.dismiss();
            }
        });

        nick = findViewById(R.id.nick);

        findViewById(R.id.first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before dismissing, or it can stay on screen over the
                // activity after the dialog is gone.
                imm.hideSoftInputFromWindow(nick.getWindowToken(), 0);

                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                // The text is sent untrimmed, and an empty field sends an empty string rather than
                // null.
                msg.obj = nick.getText().toString();
                mHandler.sendMessage(msg);
                CardAddDialog.this.dismiss();
            }
        });

    }
}
