/*
 * An error-state view built from new_error_layout. Its image, message and button are public
 * fields, so callers fill in the content and click handling directly. Every constructor runs
 * init(), so the fields are set however the view is created.
 */
package com.obrovel.shop.views.customview.state;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.shop.R;

/**
 * 全新的错误布局，包含图片、错误消息和按钮
 */
public class NewErrorLayout extends RelativeLayout {
    /**
     * 错误消息中显示的图片
     */
    public ImageView mErrorImg;
    /**
     * 错误消息
     */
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
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view, so the lookups search the inflated
        // children now attached to it.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.new_error_layout, this, true);
        mErrorImg = (ImageView) layout.findViewById(R.id.new_error_image);
        mErrorMsg = (TextView) layout.findViewById(R.id.new_error_message);
        mErrorBtn = (TextView) layout.findViewById(R.id.new_error_btn);
    }
}
