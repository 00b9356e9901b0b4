/*
 * Binds one round-image category tile from a Topic: it loads the image, sets the title and its
 * optional colour, and makes a tap on the tile pass the topic's jump and extra_data to JumpUtil.
 */
package com.obrovel.shop.views.controllerview.home;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixmenix.utils.ImageCache;
import com.obrovel.shop.R;
import com.obrovel.shop.models.home.Topic;
import com.obrovel.shop.util.JumpUtil;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.Widget.CircleImageView;

public class SubClassTopic {

    public Activity mActivity;
    public Topic topic;
    public TextView titleTxt;
    public CircleImageView imageView;

    public SubClassTopic(Activity _Activity, Topic _topic, View _view) {
        mActivity = _Activity;
        topic = _topic;
        // Every tile layout passed in must contain these same two ids.
        titleTxt = (TextView) _view.findViewById(R.id.tv_sub_topic_class1);
        imageView = (CircleImageView) _view.findViewById(R.id.iv_sub_topic_class1);
        // The same image URL and placeholder are requested into the same view through both
        // ImageCache and MyGlide.
        ImageCache.loadImage(topic.image, imageView, R.drawable.product_small_default);
        MyGlide.loadImage(mActivity, topic.image, imageView, R.drawable.product_small_default);
        titleTxt.setText(topic.title);
        // Color.parseColor throws IllegalArgumentException on an unrecognised string. The catch
        // keeps the default colour and still lets the click listener be set.
        try {
            // A null or empty colour keeps the layout's text colour; a string such as #FF0000 is
            // parsed.
            if (!TextUtils.isEmpty(topic.title_color)) {
                titleTxt.setTextColor(Color.parseColor(topic.title_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is on the whole slot view passed in, not only the image, and reads topic at
        // click time.
        _view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jump(mActivity, topic.jump, topic.extra_data);
            }
        });
    }
}
