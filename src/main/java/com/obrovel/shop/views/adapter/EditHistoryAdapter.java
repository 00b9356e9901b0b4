/*
 * Feeds PrefixFilterAdapter's filter with the invite codes HistoryDao returns and draws each match
 * as a row of the code text and a delete mark. The filter calls saved() on each pass, so the
 * stored codes are read afresh every time rather than once at construction. A tap on the delete
 * mark removes the code from HistoryDao and from mShown, the rows published by the last filter
 * pass, and then redraws.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.storages.dao.HistoryDao;
import com.obrovel.shop.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the invite code field: the current user's saved codes (HistoryDao) that start with
 * the typed text. Each row has a delete mark that removes the code from the history.
 */
public class EditHistoryAdapter extends PrefixFilterAdapter {

    private Activity mActivity;

    public EditHistoryAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected List<String> saved() {
        // A new list is built on each call, so the filter's loop works on its own copy rather than
        // on the list HistoryDao hands back.
        return new ArrayList<>(HistoryDao.getInstance().getInviteCodes());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ViewHolder keeps both text views on the row's tag, so a recycled row skips building
        // the layout again.
        ViewHolder holder;
        if (convertView == null) {
            int padding = DisplayUtil.dip2px(mActivity, 12);
            LinearLayout row = new LinearLayout(mActivity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            holder = new ViewHolder();
            holder.code = new TextView(mActivity);
            holder.code.setTextColor(Color.parseColor("#333333"));
            holder.code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.code.setPadding(padding, padding, padding, padding);
            // Width 0 with weight 1 gives the code all the width the delete mark leaves, which
            // keeps the mark at the row's right end.
            row.addView(holder.code, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.delete = new TextView(mActivity);
            holder.delete.setText("×");
            holder.delete.setTextColor(Color.parseColor("#999999"));
            holder.delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.delete.setPadding(padding, 0, padding, 0);
            row.addView(holder.delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String code = getItem(position);
        holder.code.setText(code);
        // The listener is set again on every bind, recycled row or not, so it captures the code at
        // this position and not the code of an earlier bind.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryDao.getInstance().deleteInviteCode(code);
                // remove(Object) drops only the first equal string, so with duplicate codes one
                // row goes per tap.
                mShown.remove(code);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView code;
        TextView delete;
    }
}
