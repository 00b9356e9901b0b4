/*
 * Topic slot for the low-price area. After the base class loads the topic image, it sets the icon,
 * title, subtitle and badge, and a tap on the slot opens CheapActivity.
 */
package com.obrovel.shop.views.controllerview.home.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.CheapActivity;

/**
 * com.obrovel.shop.views.controllerview.home.topic
 * 低价区
 */
public class TopicLowPriceView extends TopicItemView {

    public TopicLowPriceView(Activity mActivity, View rootView, String imageUrl) {
        super(mActivity, rootView, imageUrl);
    }

    @Override
    protected void bindData() {
        super.bindData();
        icon.setImageResource(R.drawable.ic_home_price_low);
        name.setText("今日低价");
        name.setTextColor(Color.parseColor("#4ABFFF"));
        content.setText("物美价廉 >>");
        // The cast requires the badge background to be a GradientDrawable, or it throws. Its fill
        // uses the same color as the title.
        GradientDrawable drawable = (GradientDrawable) alert.getBackground();
        drawable.setColor(Color.parseColor("#4ABFFF"));
        alert.setBackground(drawable);
        alert.setText("超划算");
    }

    @Override
    protected void bindListener() {
        // The listener goes on the slot view passed in by the container, so the whole slot
        // responds.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, CheapActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }
}
