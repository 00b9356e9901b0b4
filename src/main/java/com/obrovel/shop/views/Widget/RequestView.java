package com.obrovel.shop.views.Widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obrovel.shop.R;
import com.obrovel.shop.views.customview.state.NewErrorLayout;
import com.obrovel.shop.views.customview.state.NewLoadingLayout;

/**
 * Covers the content with one request state: loading, empty or error (with the retry button).
 * success() and hideAll() remove the cover so the content underneath shows. It starts hidden.
 */
public class RequestView extends FrameLayout {

    private NewLoadingLayout mLoadingLayout;
    private NewErrorLayout mErrorLayout;
    private String mEmptyText = "";
    private boolean mIsEmpty = false;

    public RequestView(Context context) {
        super(context);
        init();
    }

    public RequestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RequestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        // Touches on the cover must not reach the list underneath.
        setClickable(true);
        mLoadingLayout = new NewLoadingLayout(getContext());
        mLoadingLayout.setGravity(android.view.Gravity.CENTER);
        addView(mLoadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mErrorLayout = new NewErrorLayout(getContext());
        addView(mErrorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mErrorLayout.setVisibility(View.GONE);
        // Nothing is covered until a state is asked for.
        setVisibility(View.GONE);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        mIsEmpty = false;
        mErrorLayout.setVisibility(View.GONE);
        mLoadingLayout.startLoading();
    }

    /**
     * Used by the retry button: goes back to the loading state.
     */
    public void startLoad() {
        showLoading();
    }

    public void success() {
        hideAll();
    }

    public void empty() {
        setVisibility(View.VISIBLE);
        mIsEmpty = true;
        mLoadingLayout.stopLoading();
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.mErrorImg.setVisibility(View.GONE);
        mErrorLayout.mErrorMsg.setText(mEmptyText);
        mErrorLayout.mErrorBtn.setVisibility(View.GONE);
    }

    public void error() {
        setVisibility(View.VISIBLE);
        mIsEmpty = false;
        mLoadingLayout.stopLoading();
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.mErrorImg.setVisibility(View.VISIBLE);
        mErrorLayout.mErrorImg.setImageResource(R.drawable.emptypage_icon_wifi);
        mErrorLayout.mErrorMsg.setText(R.string.error_page_message_wifi);
        mErrorLayout.mErrorBtn.setText(R.string.error_page_btn_refresh);
        mErrorLayout.mErrorBtn.setVisibility(View.VISIBLE);
    }

    public void hideAll() {
        mIsEmpty = false;
        mLoadingLayout.stopLoading();
        mErrorLayout.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    /**
     * Also updates the message when the empty state is already showing.
     */
    public void setEmptyText(String text) {
        mEmptyText = text == null ? "" : text;
        if (mIsEmpty) {
            mErrorLayout.mErrorMsg.setText(mEmptyText);
        }
    }

    public void setFixActionListener(View.OnClickListener listener) {
        mErrorLayout.mErrorBtn.setOnClickListener(listener);
    }
}
