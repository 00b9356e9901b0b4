/*
 * Shows an error placeholder made of an image, a message and an action button. Every constructor
 * inflates error_layout into this view, so the three child references are set however the view is
 * created. The public methods set the text, image and click handler, and they toggle visibility of
 * the whole view or of parts of it.
 */
package com.obrovel.shop.views.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.shop.R;

public class ErrorLayout extends RelativeLayout {

    private ImageView mErrorImg;
    private TextView mErrorMsg;
    private TextView mErrorBtn;

    public ErrorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorLayout(Context context) {
        super(context);
        init();
    }

    /**
     * The layout is attached to this view, so its children can be found through the returned
     * group.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                R.layout.error_layout, this, true);
        mErrorImg = (ImageView) viewGroup.findViewById(R.id.error_image);
        mErrorMsg = (TextView) viewGroup.findViewById(R.id.error_message);
        mErrorBtn = (TextView) viewGroup.findViewById(R.id.error_btn);
    }

    public void setErrorMsg(String msg) {
        mErrorMsg.setText(msg);
    }
    public void setErrorImg(int resourceId) {
        mErrorImg.setImageResource(resourceId);
    }
    public void setFixActionLisener(OnClickListener lisener) {
        mErrorBtn.setOnClickListener(lisener);
    }
    public void setFixActionTitle(String title) {
        mErrorBtn.setText(title);
    }
    /**
     * Passing false makes the message and image INVISIBLE. They keep their space in the layout,
     * unlike hide(), which sets the whole view to GONE.
     */
    public void setNetError(boolean _value) {
        if (_value) {
            mErrorMsg.setVisibility(View.VISIBLE);
            mErrorImg.setVisibility(View.VISIBLE);
        } else {
            mErrorMsg.setVisibility(View.INVISIBLE);
            mErrorImg.setVisibility(View.INVISIBLE);
        }
    }
    public void hide() {
        setVisibility(View.GONE);
    }
    public void show() {
        setVisibility(View.VISIBLE);
    }
    /**
     * INVISIBLE keeps the button's space, so the rest of the layout does not shift when it is
     * hidden.
     */
    public void hideFixButton() {
        mErrorBtn.setVisibility(View.INVISIBLE);
    }
    public void showFixButton() {
        mErrorBtn.setVisibility(View.VISIBLE);
    }
}
