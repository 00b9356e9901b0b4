/*
 * Backs a list of fixed-height, centred text rows from a String array kept as given. getView
 * builds a row only when none is recycled, but it sets the text and the colour on every bind.
 */
package com.obrovel.shop.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovel.shop.util.DisplayUtil;

/**
 * Rows of the bottom choice dialog (CustomPopupDialog), one per section text. The row at
 * selectedIndex is shown in the highlight colour; -1 highlights none. Null sections give no rows.
 */
public class PopupDialogSectionAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mSections;
    private int mSelectedIndex;

    public PopupDialogSectionAdapter(Context context, String[] sections, int selectedIndex) {
        mContext = context;
        mSections = sections;
        mSelectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return mSections == null ? 0 : mSections.length;
    }

    /**
     * No bounds or null check here: only positions below getCount() are valid, and getCount() is 0
     * when the sections are null.
     */
    @Override
    public String getItem(int position) {
        return mSections[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(mContext, 48)));
        }
        textView.setText(getItem(position));
        // The colour is set on every bind because a recycled view may come from the highlighted
        // row. For example, with selectedIndex 2 only position 2 gets the highlight colour and
        // every other row gets the dark text colour.
        textView.setTextColor(position == mSelectedIndex ? Color.parseColor("#33c298") : Color.parseColor("#333333"));
        return textView;
    }
}
