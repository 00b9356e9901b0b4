/*
 * Lets vertical drags move a RootLiner header through the header's scrollByFather.
 * onInterceptTouchEvent takes the gesture from child views only for an upward drag beyond the
 * touch slop while the header is not at its top. onTouchEvent consumes every event it receives and
 * scrolls the header by each move's vertical delta, within the header's isInTop and isInBottom
 * limits. setHeader must be called before vertical moves arrive, because both handlers dereference
 * header.
 */
package com.obrovel.shop.views.helper.scrollhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Description: 该布局继承自LinearLayout，
 * 通过触摸事件实现对头部布局RootLiner的竖直滚动
 */
public class ScrollerLiner extends LinearLayout {
    private float firstX;
    private float firstY;
    private float distanceX;
    private float distanceY;
    /**
     * Both flags are recomputed in onTouchEvent before they are read, so the values set during
     * interception are overwritten.
     */
    private boolean isScrolerDown;
    private boolean isScrolerUp;
    private RootLiner header;
    private ViewConfiguration viewConfiguration;

    public void setHeader(RootLiner rootLiner) {
        this.header = rootLiner;
    }

    public ScrollerLiner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.viewConfiguration = ViewConfiguration.get(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Compares getAction() directly, so secondary-pointer actions, which carry pointer index
        // bits, match no case and fall through to the default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstX = ev.getX();
                firstY = ev.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
                return true;

            case MotionEvent.ACTION_MOVE:
                distanceX = ev.getX() - firstX;
                distanceY = ev.getY() - firstY;
                // A drag counts as vertical only when |dy| exceeds the slop and also exceeds |dx|.
                // If the slop were 16 px: dx=5, dy=-20 intercepts when the header is not at its
                // top; dx=5, dy=20 returns false; dx=20, dy=5 takes the horizontal branch.
                if (Math.abs(distanceY) > viewConfiguration.getScaledTouchSlop() && Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY > 0) {
                        if (!header.isInBottom()) {
                            isScrolerDown = true;
                            isScrolerUp = false;
                            // A downward drag leaves the gesture with the child. When the header
                            // is already at its bottom, control falls through to the default
                            // decision instead.
                            return false;
                        }
                    } else {
                        if (!header.isInTop()) {
                            isScrolerDown = false;
                            isScrolerUp = true;
                            // After interception, later moves go to onTouchEvent while firstY
                            // still holds the DOWN point. The first delta there therefore covers
                            // the whole drag made before interception.
                            return true;
                        }
                    }
                } else if (Math.abs(distanceX) > viewConfiguration.getScaledTouchSlop() && Math.abs(distanceX) > Math.abs(distanceY)) {
                    // A horizontal drag defers to the default ViewGroup decision, the same result
                    // the fall-through below gives.
                    return super.onInterceptTouchEvent(ev);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstX = event.getX();
                firstY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the last MOVE (or the DOWN point). So each MOVE scrolls only by
                // the drag since the previous event: moves at 10 then 20 px scroll by 10, then 10 more.
                distanceY = event.getY() - firstY;//获取触摸距离上一次位置的y轴距离
                // A delta of exactly 0 counts as upward.
                if (distanceY > 0) {//向下
                    isScrolerDown = true;
                    isScrolerUp = false;
                } else {//向上
                    isScrolerDown = false;
                    isScrolerUp = true;
                }
                if (isScrolerDown) {
                    if (!header.isInBottom()) {
                        // The delta is passed negated and truncated: a 10.7 px downward drag calls
                        // scrollByFather(0, -10). Because firstY is then reset to the exact
                        // position, the dropped fraction is not carried into the next move.
                        header.scrollByFather(0, (int) -distanceY);
                    }
                } else if (isScrolerUp) {
                    if (!header.isInTop()) {
                        header.scrollByFather(0, (int) -distanceY);
                    }
                }
                firstY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning true for every action, including DOWN, keeps the rest of the gesture coming to
        // this view once it receives the DOWN.
        return true;
    }
}
