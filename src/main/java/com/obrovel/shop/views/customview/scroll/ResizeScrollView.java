/*
 * Reports each size change to a listener, passing the new and old width and height after
 * ScrollView's own handling has run. Comparing the heights shows whether the visible area shrank
 * or grew: h 1200 with oldh 1800 means 600 pixels were taken from the view.
 */
package com.obrovel.shop.views.customview.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its size changes, such as the soft keyboard opening or closing.
 */
public class ResizeScrollView extends ScrollView {

    private OnResizeListener mListener;

    public interface OnResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }

    public ResizeScrollView(Context context) {
        super(context);
    }

    public ResizeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Holds a single listener: a later call replaces it, and null stops the reports.
     */
    public void setListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.onResize(w, h, oldw, oldh);
        }
    }
}
