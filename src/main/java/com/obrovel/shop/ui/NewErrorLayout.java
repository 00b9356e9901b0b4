/*
 * Compound error view: each constructor inflates the error layout into this RelativeLayout. The
 * image, message and button views are exposed as public fields, so callers set the picture, text
 * and click handling directly.
 */
package com.obrovel.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.shop.R;

/**
 * 自定义错误页面布局
 */
public class NewErrorLayout extends RelativeLayout {
    public ImageView mErrorImg;
    public TextView mErrorMsg;
    public TextView mErrorBtn;

    public NewErrorLayout(Context context) {
        super(context);
        init();
    }

    public NewErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewErrorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root and attach set to true, the inflated content becomes children
        // here and the returned group is this view itself.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.new_error_layout, this,
                true);
        mErrorImg = (ImageView) layout.findViewById(R.id.new_error_image);
        mErrorMsg = (TextView) layout.findViewById(R.id.new_error_message);
        mErrorBtn = (TextView) layout.findViewById(R.id.new_error_btn);
    }

}
