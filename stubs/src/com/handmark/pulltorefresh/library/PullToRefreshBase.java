// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library, 2.1.x API with the
// app's additions): a vertical LinearLayout that holds the refreshable view, shows a loading row
// while refreshing and calls the refresh listeners. Written from this app's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far (dp) a pull from the start must go before release starts a refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    T mRefreshableView;
    final View mHeaderLoading;
    final View mFooterLoading;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mBuilding = true;
    private final int mTouchSlop;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLoading = createLoadingRow(context, "正在刷新...");
        mFooterLoading = createLoadingRow(context, "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);
        addViews(mRefreshableView, mHeaderLoading, mFooterLoading);
        mBuilding = false;
    }

    private static View createLoadingRow(Context context, String text) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView label = new TextView(context);
        label.setText(text);
        label.setPadding(pad, 0, 0, 0);
        row.addView(label);
        row.setVisibility(GONE);
        return row;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Puts the refreshable view and the two loading rows in place; subclasses may move the rows. */
    protected void addViews(T refreshableView, View header, View footer) {
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Children given in a layout file go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!mBuilding && mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
        mCurrentMode = Mode.PULL_FROM_START;
    }

    /** Sets the direction the next refresh is taken for (and so which OnRefreshListener2 call runs). */
    public final void updateCurrentMode(Mode mode) {
        mCurrentMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh in the current direction and calls the listener. doScroll true brings the
     * loading row into view; false refreshes without moving the content.
     */
    public final void setRefreshing(boolean doScroll) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        if (doScroll) {
            showLoading(mCurrentMode == Mode.PULL_FROM_END ? mFooterLoading : mHeaderLoading);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLoading.setVisibility(GONE);
        mFooterLoading.setVisibility(GONE);
    }

    protected void showLoading(View loadingRow) {
        loadingRow.setVisibility(VISIBLE);
    }

    /** Called by subclasses when the user has scrolled to the end of the content. */
    protected final void onReachedEnd() {
        if (!mRefreshing && mMode.permitsEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            setRefreshing(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return isPulledDown(ev, mTouchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && isPulledDown(ev, PULL_DISTANCE_DP * getResources().getDisplayMetrics().density)) {
            mCurrentMode = Mode.PULL_FROM_START;
            setRefreshing(true);
        }
        return true;
    }

    /** True when the finger has gone down more than min from where it touched, from the very start. */
    private boolean isPulledDown(MotionEvent ev, float min) {
        return mMode.permitsStart() && !mRefreshing && ev.getY() - mDownY > min && isReadyForPullStart();
    }
}
