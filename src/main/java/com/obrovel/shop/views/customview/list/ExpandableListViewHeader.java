package com.obrovel.shop.views.customview.list;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that pins the header of the group at the top while its rows scroll by. The
 * next group's row pushes the pinned header up. The adapter drives the header through
 * ExpandableHeaderAdapter; the list's own scroll listener is kept for this, so callers listen
 * through setOnScrollListener2.
 */
public class ExpandableListViewHeader extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Header states returned by ExpandableHeaderAdapter.getHeaderState.
     */
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    private static final int MAX_ALPHA = 255;

    public interface ExpandableHeaderAdapter {
        /**
         * @param groupPosition the group of the first visible row
         * @param childPosition its child, or -1 for the group row itself
         * @return PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE or PINNED_HEADER_PUSHED_UP
         */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * Fills the pinned header for the given group.
         */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void onHeadViewClick(int groupPosition, int status);

        int getHeadViewClickStatus(int groupPosition);
    }

    private View mHeaderView;
    private boolean mHeaderVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    private ExpandableHeaderAdapter mAdapter;
    private OnScrollListener mOnScrollListener2;
    private boolean mHeaderTouched = false;
    private float mDownY;

    public ExpandableListViewHeader(Context context) {
        super(context);
        init();
    }

    public ExpandableListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableListViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(this);
    }

    /**
     * The view drawn as the pinned header, usually the same layout as the group rows.
     */
    public void setHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null && mHeaderView.getLayoutParams() == null) {
            mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setOnScrollListener2(OnScrollListener listener) {
        mOnScrollListener2 = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof ExpandableHeaderAdapter ? (ExpandableHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Places and fills the pinned header for the row at the given flat position.
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        long packed = getExpandableListPosition(position);
        int groupPosition = getPackedPositionGroup(packed);
        int childPosition = getPackedPositionChild(packed);
        int state = groupPosition < 0 ? PINNED_HEADER_GONE : mAdapter.getHeaderState(groupPosition, childPosition);
        switch (state) {
            case PINNED_HEADER_VISIBLE:
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderVisible = true;
                break;
            case PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                int bottom = firstView != null ? firstView.getBottom() : mHeaderViewHeight;
                int y;
                int alpha;
                if (bottom < mHeaderViewHeight) {
                    // The last row of the group is leaving: the header moves up with it.
                    y = bottom - mHeaderViewHeight;
                    alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderVisible = true;
                break;
            default:
                mHeaderVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    private boolean isInHeader(MotionEvent ev) {
        return ev.getX() <= mHeaderViewWidth && ev.getY() >= mHeaderView.getTop() && ev.getY() <= mHeaderView.getBottom();
    }

    /**
     * A press on the pinned header is taken from the row drawn under it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHeaderVisible && ev.getAction() == MotionEvent.ACTION_DOWN && isInHeader(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A tap on the pinned header goes to the adapter's onHeadViewClick instead of the row under it.
     * A drag that starts on the header still scrolls the list.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHeaderTouched = mHeaderVisible && isInHeader(ev);
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHeaderTouched && Math.abs(ev.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mHeaderTouched = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mHeaderTouched) {
                    mHeaderTouched = false;
                    long packed = getExpandableListPosition(getFirstVisiblePosition());
                    int groupPosition = getPackedPositionGroup(packed);
                    if (groupPosition >= 0 && mAdapter != null) {
                        mAdapter.onHeadViewClick(groupPosition, mAdapter.getHeadViewClickStatus(groupPosition));
                        setSelectedGroup(groupPosition);
                    }
                    // The row under the header must not take this tap as its own click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mHeaderTouched = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener2 != null) {
            mOnScrollListener2.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
        if (mOnScrollListener2 != null) {
            mOnScrollListener2.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
