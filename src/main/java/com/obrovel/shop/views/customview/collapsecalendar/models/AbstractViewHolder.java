package com.obrovel.shop.views.customview.collapsecalendar.models;

/**
 * A part of the calendar that follows the collapse animation: onAnimate gets the progress from
 * 0 to 1, onFinish the end state.
 */
public abstract class AbstractViewHolder {

    protected abstract void onAnimate(float offset);

    public abstract void onFinish(boolean isCollapsed);
}
