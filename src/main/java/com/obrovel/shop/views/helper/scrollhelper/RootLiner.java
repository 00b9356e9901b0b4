package com.obrovel.shop.views.helper.scrollhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout that ScrollerLiner scrolls. Its first child is the header: scrolling up
 * moves the content up until the header is out of sight (isInTop), scrolling down brings it back
 * until the content is at its starting place (isInBottom).
 */
public class RootLiner extends LinearLayout {

    public RootLiner(Context context) {
        super(context);
    }

    public RootLiner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootLiner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getMaxScroll() {
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    public boolean isInTop() {
        return getScrollY() >= getMaxScroll();
    }

    public boolean isInBottom() {
        return getScrollY() <= 0;
    }

    /**
     * Scrolls vertically by dy, kept between 0 and the header's height. dx is not used: this
     * layout only scrolls vertically.
     */
    public void scrollByFather(int dx, int dy) {
        int target = Math.max(0, Math.min(getMaxScroll(), getScrollY() + dy));
        scrollTo(getScrollX(), target);
    }
}
