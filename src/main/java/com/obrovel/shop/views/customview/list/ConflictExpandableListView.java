/*
 * An ExpandableListView inside an outer scrolling container that decides, for each move, whether
 * its ancestors may intercept the drag. ACTION_DOWN records the raw Y and blocks interception.
 * ACTION_MOVE combines isTop(), the total movement since the down event and the state of the
 * CustomScrollView given to setScrollView(). Every event still reaches the normal list handling
 * afterwards.
 */
package com.obrovel.shop.views.customview.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.ixmenix.utils.LogUtils;
import com.obrovel.shop.views.customview.scroll.CustomScrollView;

/**
 * Describe:解决滑动冲突的滑动ListView
 */
public class ConflictExpandableListView extends ExpandableListView {

    float down = 0;
    float y;
    private CustomScrollView scrollView;

    public ConflictExpandableListView(Context context) {
        this(context, null);
    }

    public ConflictExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConflictExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int measureHight(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = defaultSize;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScrollView(CustomScrollView scrollView){
        this.scrollView = scrollView;
    }

    /**
     * The last item is visible once the first visible position plus the number of on-screen
     * children reaches the item count, e.g. 17 + 3 >= 20.
     */
    public boolean isBottom() {
        int lastVisiblePosition = getFirstVisiblePosition();
        int childcount = getChildCount();
        int totalItemCount = getCount();
        if (lastVisiblePosition + childcount >= totalItemCount) {
            return true;
        }

        return false;
    }

    public boolean isTop() {
        boolean isTopItem = false;
        int firstVisiblePosition = getFirstVisiblePosition();

        // The list is at the top only when the first item is showing and its top edge has not
        // scrolled above the top padding; an empty list also counts as top.
        if (firstVisiblePosition == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop())) {
            isTopItem = true;
            LogUtils.d("显示在屏幕上的第一个item为 " + ">>>>> " + firstVisiblePosition);
        } else {
            LogUtils.d(">>>>> " + "显示在屏幕上的第一个item为 " + firstVisiblePosition);
        }

        return isTopItem;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = ev.getRawY();
                // The request goes to the grandparent, and ViewGroup forwards it further up, so
                // those ancestors stop intercepting until a move changes it.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                y = ev.getRawY();
                if (isTop()) {
                    LogUtils.d(">>>>> " + "down = " + down + "   y = " + y);
                    // The distance is measured from the down position, not from the previous move:
                    // down = 500 and y = 520 gives 20 > 1. That is a downward pull at the top,
                    // which the ancestors may take.
                    if (y - down > 1) {
                        // 事件拦截，交给它的父布局处理
                        getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (!isScrollViewBottom()) {
                        // 事件拦截，交给它的父布局处理
                        getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isScrollViewBottom() {
        // The scroll view must have a child. Its bottom is reached when the content height fits
        // within scrollY plus the view height, e.g. 2000 <= 1200 + 800. With no scroll view set
        // this is false, so an upward drag at the top goes to the ancestors.
        return (scrollView != null) && (scrollView.getChildAt(0).getMeasuredHeight() <=
                scrollView.getScrollY() + scrollView.getHeight());
    }
}
