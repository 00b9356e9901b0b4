/*
 * Supplies an AbstractViewHolder whose animate and finish callbacks do nothing, so the view is
 * left untouched.
 */
package com.obrovel.shop.views.customview.collapsecalendar.models;

public class StubViewHolder extends AbstractViewHolder {

    @Override
    protected void onAnimate(float offset) {
    }

    @Override
    public void onFinish(boolean isCollapsed) {
    }
}
