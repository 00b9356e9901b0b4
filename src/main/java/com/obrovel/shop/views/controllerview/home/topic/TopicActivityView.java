/*
 * Topic slot for the activity area. After the base class loads the topic image, it sets the icon,
 * title, subtitle and badge, and a tap on the slot opens ActivitiesActivity.
 */
package com.obrovel.shop.views.controllerview.home.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.ActivitiesActivity;

/**
 * com.obrovel.shop.views.controllerview.home.topic
 * <p/>
 * 活动专区
 */
public class TopicActivityView extends TopicItemView {

    public TopicActivityView(Activity mActivity, View rootView, String imageUrl) {
        super(mActivity, rootView, imageUrl);
    }

    @Override
    protected void bindData() {
        super.bindData();
        icon.setImageResource(R.drawable.ic_activity_part);
        name.setText("活动专区");
        name.setTextColor(Color.parseColor("#fe9200"));
        content.setText("省钱好货 >>");
        // The badge background in the item layout must be a GradientDrawable, or this cast throws.
        // Its fill is set to the same color as the title.
        GradientDrawable drawable = (GradientDrawable) alert.getBackground();
        drawable.setColor(Color.parseColor("#fe9200"));
        alert.setBackground(drawable);
        alert.setText("限时优惠");
    }

    @Override
    protected void bindListener() {
        // The listener goes on the slot view passed in by the container, so the whole slot
        // responds.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ActivitiesActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }
}
