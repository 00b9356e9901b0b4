/*
 * Inflates an announcement row whose AutoTextView first shows the first topic's title and is then
 * given the whole list. Clicking an item jumps using that topic's jump and extra_data.
 */
package com.obrovel.shop.views.controllerview.home;

import android.app.Activity;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.models.home.Topic;
import com.obrovel.shop.util.JumpUtil;
import com.obrovel.shop.views.Widget.AutoTextView;
import com.obrovel.shop.views.fragment.HomeFragment;

import java.util.List;

public class HomeTopicNotice {

    public View viewLayout;
    public List<Topic> dataList;
    public AutoTextView autoTextView;

    /**
     * The activity is final so the anonymous click listener can capture it.
     */
    public HomeTopicNotice(final Activity _Activity, List<Topic> _dataList) {
        dataList = _dataList;
        viewLayout = View.inflate(_Activity, R.layout.item_public_announce, null);
        autoTextView = (AutoTextView) viewLayout.findViewById(R.id.autotv_public_notice);
        // A null or empty list leaves the text unset and attaches no item listener.
        if (dataList != null && dataList.size() > 0) {
            autoTextView.setText(dataList.get(0).title);
            autoTextView.configData(dataList, new AutoTextView.OnItemClickListener() {
                @Override
                public void onItemClick(Topic info) {
                    JumpUtil.jump(_Activity, info.jump, info.extra_data);
                }
            });
        }
        // This static flag on HomeFragment is set to true whether or not any notice data was
        // bound.
        HomeFragment.isBinnerOpening = true;
    }
}
