// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), written from this app's
// callers: a vertical LinearLayout around its content. Pulling down while the content is at its
// top refreshes; pulling up while it is at its end loads more. The header and footer come from
// the process-wide creators (set before any is made) and show while busy.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    /** How far (dp) a pull must go before release starts a refresh or load. */
    private static final int PULL_DISTANCE_DP = 60;

    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private final RefreshHeader mHeader;
    private final RefreshFooter mFooter;
    private View mContent;
    private int[] mPrimaryColors;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mRefreshListener;
    private OnRefreshLoadmoreListener mLoadmoreListener;
    private final int mTouchSlop;
    private float mDownY;

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = sHeaderCreater.createRefreshHeader(context, this);
        mFooter = sFooterCreater.createRefreshFooter(context, this);
        mHeader.setPrimaryColors(mPrimaryColors);
        mFooter.setPrimaryColors(mPrimaryColors);
        mHeader.getView().setVisibility(GONE);
        mFooter.getView().setVisibility(GONE);
    }

    /** The one child given in the layout file is the content, between the header and footer. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Called by the creators; the colours go to the header and footer once both are made. */
    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... primaryColorId) {
        mPrimaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            mPrimaryColors[i] = getResources().getColor(primaryColorId[i]);
        }
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        mRefreshing = false;
        mHeader.getView().setVisibility(GONE);
        return this;
    }

    public SmartRefreshLayout finishLoadmore() {
        mLoading = false;
        mFooter.getView().setVisibility(GONE);
        return this;
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeader.getView().setVisibility(VISIBLE);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        mLoading = true;
        mFooter.getView().setVisibility(VISIBLE);
        mLoadmoreListener.onLoadmore(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return pull(ev, mTouchSlop) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            int pull = pull(ev, PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
            if (pull > 0) {
                startRefresh();
            } else if (pull < 0) {
                startLoadmore();
            }
        }
        return true;
    }

    /**
     * 1 when the finger has gone down more than min from where it touched while the content is at
     * its top (refresh), -1 when up more than min while it is at its end (load more), else 0.
     */
    private int pull(MotionEvent ev, float min) {
        if (mRefreshing || mLoading) {
            return 0;
        }
        float dy = ev.getY() - mDownY;
        if (dy > min && mEnableRefresh && !mContent.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -min && mEnableLoadmore && !mContent.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }
}
