/*
 * Base for one topic slot in the header strip. It wraps a slot view supplied by the container and
 * finds the icon, title, subtitle, badge and image inside it. It then loads the topic image and
 * lets the subclass fill in the labels and attach its click handler.
 */
package com.obrovel.shop.views.controllerview.home.topic;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.util.MyGlide;

/**
 * com.obrovel.shop.views.controllerview.home.topic
 * <p/>
 * 头部专区的Item的抽象类
 */
public abstract class TopicItemView {

    protected Activity mActivity;
    protected View rootView;
    protected ImageView icon;
    protected TextView name;
    protected TextView content;
    protected TextView alert;
    protected ImageView image;

    protected String imageUrl;

    public TopicItemView(Activity mActivity, View itemView, String imageUrl) {
        this.mActivity = mActivity;
        this.rootView = itemView;
        this.imageUrl = imageUrl;
        // bindData and bindListener can be overridden and run here, before the subclass
        // constructor body, so overrides may use only the fields assigned above.
        initViews();
        bindData();
        bindListener();
    }

    private void initViews() {
        icon = (ImageView) rootView.findViewById(R.id.iv_item_home_activity_icon);
        name = (TextView) rootView.findViewById(R.id.tv_item_home_activity_title);
        content = (TextView) rootView.findViewById(R.id.tv_item_home_activity_content);
        alert = (TextView) rootView.findViewById(R.id.tv_item_home_activity_voucher);
        image = (ImageView) rootView.findViewById(R.id.iv_item_home_activity_image);
    }

    protected void bindData() {
        // Each subclass calls this first, so the image load starts before the labels are set.
        MyGlide.loadImage(mActivity, imageUrl, image, R.drawable.product_small_default);
    }


    protected abstract void bindListener();
}
