package com.obrovel.shop.views.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obrovel.shop.models.order.OrderStateInfo;

import java.util.List;

/**
 * Anchor of the order-state popup (StatePop), which drops down below this view. show() opens or
 * closes it; the show state is kept here for the caller.
 */
public class MySpinner extends LinearLayout {

    private StatePop mStatePop;
    private boolean mShowState = false;

    public MySpinner(Context context) {
        super(context);
        init();
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mStatePop = new StatePop(getContext());
    }

    public void setList(List<OrderStateInfo> list) {
        mStatePop.setAdapter(list);
    }

    public void setItemListener(AdapterView.OnItemClickListener listener) {
        mStatePop.setListener(listener);
    }

    public void setDismisslistener(PopupWindow.OnDismissListener listener) {
        mStatePop.setOnDismissListener(listener);
    }

    /**
     * Opens the popup below this view, or closes it when it is open.
     */
    public void show() {
        if (mStatePop.isShowing()) {
            setShowState(false);
        } else {
            mStatePop.showAsDropDown(this);
            mShowState = true;
        }
    }

    public boolean getShowState() {
        return mShowState;
    }

    /**
     * false also closes the popup if it is open.
     */
    public void setShowState(boolean showState) {
        mShowState = showState;
        if (!showState && mStatePop.isShowing()) {
            mStatePop.dismiss();
        }
    }

    public void notifyDateSetChanged() {
        mStatePop.notifyDataSetChanged();
    }
}
