/*
 * Shows search keywords from an ArrayList<String> in list rows, reusing recycled views through a
 * ViewHolder kept under a keyed tag, and passes each keyword to fillItem for display.
 */
package com.obrovel.shop.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrovel.shop.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends ArrayAdapter<String> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    static final class ViewHolder {
        public TextView mSearchText;
    }

    public SearchHistoryAdapter(Context context, ArrayList<String> list) {
        super(context, 0, 0, list);
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            v = mLayoutInflater.inflate(R.layout.search_history_item, null);
            holder.mSearchText = (TextView)v.findViewById(R.id.keyword);

            // The holder sits under the R.id.search_history_list key, and the recycled-view branch
            // must read it back with that same key.
            v.setTag(R.id.search_history_list, holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag(R.id.search_history_list);
        }
        // Tags the row with its keyword so code holding only the row view can read which keyword
        // it shows.
        v.setTag(R.id.keyword, getItem(pos));

        fillItem(getItem(pos), holder);
        return v;
    }

    private void fillItem(String keyword, ViewHolder holder) {
        // With a null keyword or holder, a recycled row keeps the text it showed before.
        if (holder == null || keyword == null) {
            return;
        }

        holder.mSearchText.setText(keyword);
    }
}
