/*
 * An expandable list with header support, meant for a scrolling parent: it measures to its full
 * content height and shares drags with the outer CustomScrollView. ACTION_DOWN records the raw Y
 * and blocks interception. ACTION_MOVE goes to processTouchEvent. When the first item is visible,
 * that method lets the ancestors take a downward pull, or any drag while the scroll view has not
 * reached its bottom. Otherwise the drag stays in the list.
 */
package com.obrovel.shop.views.customview.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixmenix.utils.LogUtils;
import com.obrovel.shop.views.customview.scroll.CustomScrollView;

/**
 * Describe:解决滑动冲突的滑动ListView
 */
public class ConflictExpandableListViewHeader extends ExpandableListViewHeader {

    float down = 0;
    float y;
    private CustomScrollView scrollView;

    public ConflictExpandableListViewHeader(Context context) {
        this(context, null);
    }

    public ConflictExpandableListViewHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConflictExpandableListViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits. Under
        // an UNSPECIFIED spec, such as a scroll view gives its child, the bound becomes that
        // value, so the list measures every row instead of scrolling. An EXACTLY 600 spec becomes
        // AT_MOST 600.
        int expandSpec = MeasureSpec.makeMeasureSpec(measureHight(Integer.MAX_VALUE >> 2, heightMeasureSpec), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setScrollView(CustomScrollView scrollView) {
        this.scrollView = scrollView;
    }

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

        // Only the first visible position is checked, so a first item that is partly scrolled off
        // still counts as top.
        if (firstVisiblePosition == 0) {
            isTopItem = true;
        }

        LogUtils.d("显示在屏幕上的第一个item为 " + ">>>>> " + firstVisiblePosition);

        return isTopItem;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = ev.getRawY();
                // The request goes to the immediate parent here, while moves address the
                // grandparent; ViewGroup forwards the request upward in both cases.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                processTouchEvent(ev);
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 处理触摸事件，解决滑动事件冲突
     */
    private void processTouchEvent(MotionEvent ev) {
        y = ev.getRawY();
        if (isTop()) {
            LogUtils.d(">>>>> " + "down = " + down + "   y = " + y);
            // 事件向下拖动
            if (y - down > 1) {
                LogUtils.d(">>>>> " + "到顶端，向下滑动，交给父布局");
                // 事件拦截，交给它的父布局处理
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
            } else if (!isScrollViewBottom()) {
                // 事件拦截，交给它的父布局处理
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                LogUtils.d(">>>>> " + "到顶端，向上滑动，交给父布局");
            } else {
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private boolean isScrollViewBottom() {
        // Delegates to CustomScrollView.isBottom(). With no scroll view set the result is false,
        // so an upward drag at the top is handed to the ancestors.
        return scrollView == null ? false : scrollView.isBottom();
    }
}
