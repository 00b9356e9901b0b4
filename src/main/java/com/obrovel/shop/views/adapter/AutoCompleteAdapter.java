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
import android.widget.TextView;

import com.obrovel.shop.presenters.controllers.ProfileController;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the login phone field: the saved phones that start with the typed text, followed
 * by the last entry of the given list, the clear-history label. Tapping the label deletes every
 * saved phone and closes the drop-down instead of filling the field.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

    private static final int TYPE_PHONE = 0;
    private static final int TYPE_CLEAR = 1;

    private Activity mActivity;
    private ProfileController mProfileController;
    private List<String> mPhones;
    private String mClearLabel;
    private List<String> mShown = new ArrayList<>();
    private Filter mFilter;

    /**
     * @param list the saved phones, with the clear-history label as its last entry
     */
    public AutoCompleteAdapter(Activity activity, ArrayList<String> list, ProfileController profileController) {
        mActivity = activity;
        mProfileController = profileController;
        mPhones = new ArrayList<>(list);
        mClearLabel = mPhones.isEmpty() ? "" : mPhones.remove(mPhones.size() - 1);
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mShown.size() - 1 ? TYPE_CLEAR : TYPE_PHONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mActivity);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mActivity.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            if (getItemViewType(position) == TYPE_CLEAR) {
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                // Its own click listener keeps the label out of the field.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearHistory();
                    }
                });
            } else {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        }
        textView.setText(getItem(position));
        return textView;
    }

    private void clearHistory() {
        for (String phone : mPhones) {
            mProfileController.delete(phone);
        }
        mPhones = new ArrayList<>();
        // With no rows left the drop-down closes.
        mShown = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> phones = mPhones;
                    List<String> result = new ArrayList<>();
                    String prefix = constraint == null ? "" : constraint.toString();
                    for (String phone : phones) {
                        if (phone != null && phone.startsWith(prefix)) {
                            result.add(phone);
                        }
                    }
                    if (!result.isEmpty()) {
                        result.add(mClearLabel);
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
