package com.obrovel.shop.views.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obrovel.shop.R;

/**
 * List footer for paged loading, the root of R.layout.view_footer_loading. The caller switches
 * between mLoadingLayout (loading the next page) and mReloadView (tap to retry).
 */
public class FooterLoadingView extends LinearLayout {

    public View mLoadingLayout;
    public View mReloadView;

    public FooterLoadingView(Context context) {
        super(context);
    }

    public FooterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLoadingLayout = findViewById(R.id.footer_loading_layout);
        mReloadView = findViewById(R.id.footer_reload);
    }
}
