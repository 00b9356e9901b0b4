package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of the login phone field: the saved phones that start with the typed text, followed
 * by the last entry of the given list, the clear-history label. Tapping the label deletes every
 * saved phone and closes the drop-down instead of filling the field.
 */
public class AutoCompleteAdapter extends PrefixFilterAdapter {

    private static final int TYPE_PHONE = 0;
    private static final int TYPE_CLEAR = 1;

    private Activity mActivity;
    private ProfileController mProfileController;
    private List<String> mPhones;
    private String mClearLabel;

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
    protected List<String> saved() {
        return mPhones;
    }

    @Override
    protected List<String> rows(List<String> matches) {
        if (!matches.isEmpty()) {
            matches.add(mClearLabel);
        }
        return matches;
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
            int padding = DisplayUtil.dip2px(mActivity, 12);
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
}
