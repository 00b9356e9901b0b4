/*
 * Loading indicator that inflates a layout holding a progress bar into itself. startLoading shows
 * both the container and the bar, while stopLoading hides only the container. The bar's own
 * visibility therefore carries over between calls.
 */
package com.obrovel.shop.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obrovel.shop.R;

/**
 * 自定义loading状态页面布局
 */
public class NewLoadingLayout extends LinearLayout {
    private ProgressBar mLoadingProgressView = null;

    public NewLoadingLayout(Context context) {
        super(context);
        init();
    }

    public NewLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.new_loading_layout, this,
                true);
        mLoadingProgressView = (ProgressBar) layout.findViewById(R.id.new_progress_loading);
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);

        // The bar is made visible again here because stopLoading never touches it.
        if (mLoadingProgressView.getVisibility() != View.VISIBLE) {
            mLoadingProgressView.setVisibility(View.VISIBLE);
        }
    }

    public void stopLoading() {
        // GONE rather than INVISIBLE, so the view also gives up its space in the parent.
        setVisibility(View.GONE);
    }

}
