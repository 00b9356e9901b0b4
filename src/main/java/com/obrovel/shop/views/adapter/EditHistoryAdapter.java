package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.storages.dao.HistoryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the invite code field: the current user's saved codes (HistoryDao) that start with
 * the typed text. Each row has a delete mark that removes the code from the history.
 */
public class EditHistoryAdapter extends BaseAdapter implements Filterable {

    private Activity mActivity;
    private List<String> mShown = new ArrayList<>();
    private Filter mFilter;

    public EditHistoryAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public String getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mActivity.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(mActivity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            holder = new ViewHolder();
            holder.code = new TextView(mActivity);
            holder.code.setTextColor(Color.parseColor("#333333"));
            holder.code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.code.setPadding(padding, padding, padding, padding);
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
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryDao.getInstance().deleteInviteCode(code);
                List<String> shown = new ArrayList<>(mShown);
                shown.remove(code);
                mShown = shown;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView code;
        TextView delete;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String prefix = constraint == null ? "" : constraint.toString();
                    List<String> result = new ArrayList<>();
                    for (String code : new ArrayList<>(HistoryDao.getInstance().getInviteCodes())) {
                        if (code != null && code.startsWith(prefix)) {
                            result.add(code);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mShown = (List<String>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
