/*
 * Array adapter that shows each search-history keyword as one text row, reusing recycled rows
 * through a holder kept in the view's tags.
 */
package com.obrovel.shop.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrovel.shop.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public SearchHistoryAdapter(Context context, ArrayList<String> keywords) {
        // The resource ids are 0 because getView inflates its own row layout.
        super(context, 0, 0, keywords);
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = null;
        // A new row caches its holder under the list's id key, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.search_history_item, null);

            viewHolder.mSearchText = (TextView) view.findViewById(R.id.keyword);
            view.setTag(R.id.search_history_list, viewHolder);
            view.setTag(R.id.keyword, getItem(position));
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag(R.id.search_history_list);
        }
        // A null keyword leaves the row's text unchanged.
        fillItem(getItem(position), viewHolder);
        return view;
    }

    private void fillItem(String keyword, ViewHolder holder) {
        if (holder != null && keyword != null) {
            holder.mSearchText.setText(keyword);
        }
    }

    static final class ViewHolder {
        public TextView mSearchText;
    }
}
