/*
 * Binds one topic card from a Topic: it loads the image through MyGlide with a placeholder, sets
 * the title and description, applies each text's optional colour, and makes a tap on the card pass
 * the topic's jump and extra_data to JumpUtil.
 */
package com.obrovel.shop.views.controllerview.home;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.home.Topic;
import com.obrovel.shop.util.JumpUtil;
import com.obrovel.shop.util.MyGlide;

public class SubTopic {

    public Activity mActivity;
    public Topic topic;
    public TextView titleTxt;
    public TextView descTxt;
    public ImageView imageView;

    public SubTopic(Activity _Activity, Topic _topic, View _view, int type) {
        mActivity = _Activity;
        topic = _topic;

        // The card view must contain title, desc and image ids, or the later calls on these fields
        // fail.
        titleTxt = (TextView) _view.findViewById(R.id.title);
        descTxt = (TextView) _view.findViewById(R.id.desc);
        imageView = (ImageView) _view.findViewById(R.id.image);

        MyGlide.loadImage(mActivity, topic.image, imageView, R.drawable.product_small_default);

        titleTxt.setText(topic.title);
        descTxt.setText(topic.content);

        // A single try covers both colours. An unparseable title_color throws before content_color
        // is tried, which leaves the description in its layout colour, and the exception is only
        // printed.
        try {

            if (!TextUtils.isEmpty(topic.title_color)) {
                titleTxt.setTextColor(Color.parseColor(topic.title_color));
            }

            // A null or empty content_color keeps the layout's description colour.
            if (!TextUtils.isEmpty(topic.content_color)) {
                descTxt.setTextColor(Color.parseColor(topic.content_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The whole card is clickable. The listener reads topic when tapped and passes its jump
        // and extra_data on unchanged.
        _view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jump(mActivity, topic.jump, topic.extra_data);
            }
        });
    }
}
