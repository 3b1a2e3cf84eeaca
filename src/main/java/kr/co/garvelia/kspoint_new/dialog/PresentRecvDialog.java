/*
 * Lets the user pick one card from a comma-separated list and posts that card's number to the
 * caller's Handler with what 0. Each entry is split on "|" into a number and a label. Labels fill
 * the spinner while numbers go into a parallel list, so a spinner position maps straight to a card
 * number. The close button dismisses without sending anything.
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
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import kr.co.garvelia.kspoint_new.R;

public class PresentRecvDialog extends Dialog {

    private Handler mHandler;
    private String cardNoList;
    private Spinner spinner1;
    private String selectedCard;
    private Context mContext;
    /**
     * Parallel to the spinner items: cardNo.get(i) is the number behind label i, since both lists
     * are filled in the same loop.
     */
    private List<String> cardNo;

    public PresentRecvDialog(Context context, Handler mHandler, String cardNoList) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = context;
        this.mHandler = mHandler;
        this.cardNoList = cardNoList;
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
        // Clearing these flags lets the window take focus and the soft keyboard appear.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        setContentView(R.layout.present_recv_dialog);

        findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Example: "A1|Main,,B2|Sub" gives cardNo ["A1","B2"] and labels ["Main","Sub"], with the
        // empty middle entry skipped; an empty cardNoList yields one empty entry and so no cards.
        String cardEntries[] = this.cardNoList.split(",");
        List<String> spinnerArray =  new ArrayList<String>();
        cardNo =  new ArrayList<String>();

        for(String cardEntry:cardEntries){
            if(!(cardEntry == null || cardEntry.length() == 0 || cardEntry.trim().length() == 0)) {
                // An entry without "|" makes cardFields[1] throw ArrayIndexOutOfBoundsException.
                String cardFields[] = cardEntry.split("\\|");
                cardNo.add(cardFields[0]);
                spinnerArray.add(cardFields[1]);
                Log.d("nick", cardFields[1]);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                mContext, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
        spinner1 = findViewById(R.id.spinner1);
        spinner1.setAdapter(adapter);
        spinner1 .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // selectedCard stays null until the spinner reports a selection, so with no
                // entries the submit button sends a null obj.
                selectedCard = cardNo.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                // obj carries only the card number, not the label.
                msg.obj = selectedCard;
                mHandler.sendMessage(msg);
                dismiss();
            }
        });

    }
}
