/*
 * A loading-state view inflated from new_loading_layout. startLoading() shows it together with its
 * progress bar, and stopLoading() hides the whole view. All constructors run init(), so
 * mLoadingProgressView is set before either method can be called.
 */
package com.obrovel.shop.views.customview.state;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obrovel.shop.R;

/**
 * 全新的加载中布局
 */
public class NewLoadingLayout extends LinearLayout {
    /**
     * 加载中进度条
     */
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
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.new_loading_layout, this, true);
        mLoadingProgressView = (ProgressBar) layout.findViewById(R.id.new_progress_loading);
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);
        // This restores the bar if it was hidden separately. stopLoading() hides only this
        // container, so the bar's own visibility normally stays VISIBLE.
        if (mLoadingProgressView.getVisibility() != View.VISIBLE) {
            mLoadingProgressView.setVisibility(View.VISIBLE);
        }
    }

    public void stopLoading() {
        setVisibility(View.GONE);
    }
}
