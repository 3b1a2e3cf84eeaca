// Stand-in for the pswkeyboard library's VirtualKeyboardView (not served here): a bar that the
// callers use to hide the keypad, over a 3-column grid of 12 keys. Positions 0-8 are "1"-"9",
// 9 is blank, 10 is "0" and 11 is backspace; a key's "name" is what the callers append.
package com.lnyp.pswkeyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VirtualKeyboardView extends LinearLayout {

    private final ArrayList<Map<String, String>> valueList = new ArrayList<>();
    private final TextView layoutBack;
    private final GridView gridView;

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        for (int i = 0; i < 12; i++) {
            Map<String, String> key = new HashMap<>();
            key.put("name", i < 9 ? String.valueOf(i + 1) : i == 10 ? "0" : "");
            valueList.add(key);
        }

        layoutBack = new TextView(context);
        layoutBack.setText("▼");
        layoutBack.setGravity(Gravity.CENTER);
        layoutBack.setTextColor(Color.WHITE);
        layoutBack.setBackgroundColor(Color.parseColor("#616161"));
        layoutBack.setClickable(true);
        addView(layoutBack, new LayoutParams(LayoutParams.MATCH_PARENT, dp(28)));

        gridView = new GridView(context);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(dp(1));
        gridView.setVerticalSpacing(dp(1));
        gridView.setBackgroundColor(Color.parseColor("#BDBDBD"));
        gridView.setAdapter(new KeyAdapter());
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public View getLayoutBack() {
        return layoutBack;
    }

    public GridView getGridView() {
        return gridView;
    }

    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    private class KeyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView key = convertView == null ? new TextView(getContext()) : (TextView) convertView;
            key.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
            key.setGravity(Gravity.CENTER);
            key.setTextSize(22);
            key.setTextColor(Color.BLACK);
            key.setBackgroundColor(Color.parseColor("#F5F5F5"));
            key.setText(position == 11 ? "←" : valueList.get(position).get("name"));
            return key;
        }
    }
}
