/*
 * Shows a loading indicator made of a progress bar and a message. Every constructor inflates
 * loading_layout into this view. startLoading shows the view and makes sure the progress bar is
 * visible. stopLoading hides the whole view.
 */
package com.obrovel.shop.views.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.shop.R;

public class LoadingLayout extends RelativeLayout {

    private ProgressBar mLoadingProgressView = null;
    private TextView mLoadingTextView = null;

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingLayout(Context context) {
        super(context);
        init();
    }

    /**
     * The layout is attached to this view, and the two children are found in it for the other
     * methods.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.loading_layout, this, true);
        mLoadingProgressView = (ProgressBar) viewGroup.findViewById(R.id.progress_loading);
        mLoadingTextView = (TextView) viewGroup.findViewById(R.id.loading_msg);
    }

    public void setLoadingText(String text){
        mLoadingTextView.setText(text);
    }

    /**
     * The progress bar is made visible again in case other code hid it. The message keeps whatever
     * text was last set.
     */
    public void startLoading(){
        setVisibility(View.VISIBLE);
        if(mLoadingProgressView.getVisibility() != VISIBLE) mLoadingProgressView.setVisibility(VISIBLE);
    }

    /**
     * GONE removes the view from layout. The progress bar's own visibility is left as it is.
     */
    public void stopLoading(){
        setVisibility(View.GONE);
    }
}
