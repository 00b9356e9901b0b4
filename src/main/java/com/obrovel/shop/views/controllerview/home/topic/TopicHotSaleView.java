/*
 * Topic slot for hot sales. After the base class loads the topic image, it sets the icon, title,
 * subtitle and badge, and a tap on the slot opens HotSaleActivity.
 */
package com.obrovel.shop.views.controllerview.home.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.HotSaleActivity;

/**
 * com.obrovel.shop.views.controllerview.home.topic
 * <p/>
 * 热销专区
 */
public class TopicHotSaleView extends TopicItemView {

    public TopicHotSaleView(Activity mActivity, View rootView, String imageUrl) {
        super(mActivity, rootView, imageUrl);
    }

    @Override
    protected void bindData() {
        super.bindData();
        icon.setImageResource(R.drawable.ic_activity_hot_sale);
        name.setText("热销排行");
        name.setTextColor(Color.parseColor("#ff5b49"));
        content.setText("热销优惠 >>");
        // The cast requires the badge background to be a GradientDrawable. Its fill uses a
        // different color from the title text.
        GradientDrawable drawable = (GradientDrawable) alert.getBackground();
        drawable.setColor(Color.parseColor("#FF3C3C"));
        alert.setBackground(drawable);
        alert.setText("品质好货");
    }

    @Override
    protected void bindListener() {
        // The listener goes on the slot view passed in by the container, so the whole slot
        // responds.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, HotSaleActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }
}
