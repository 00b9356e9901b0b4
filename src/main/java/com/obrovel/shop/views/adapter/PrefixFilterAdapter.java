package com.obrovel.shop.views.adapter;

import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of a text field over saved strings: the filter shows those that start with the typed
 * text, as the rows given by rows().
 */
public abstract class PrefixFilterAdapter extends BaseAdapter implements Filterable {

    protected List<String> mShown = new ArrayList<>();
    private Filter mFilter;

    /**
     * The saved strings, read on the filter's worker thread.
     */
    protected abstract List<String> saved();

    /**
     * The rows shown for the matches; the matches themselves unless overridden.
     */
    protected List<String> rows(List<String> matches) {
        return matches;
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
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String prefix = constraint == null ? "" : constraint.toString();
                    List<String> matches = new ArrayList<>();
                    for (String s : saved()) {
                        if (s != null && s.startsWith(prefix)) {
                            matches.add(s);
                        }
                    }
                    List<String> result = rows(matches);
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
