/*
 * Runs a paged, pull-to-refresh list on top of the loading, empty and error layouts of
 * BasicActivity. init builds the list through subclass hooks, binds the adapter, wires the pull
 * listeners and then loads page 1 with the loading indicator shown. A pull-down restarts at page 1
 * and a pull-up moves to the next page; both go through loadData, which asks the subclass to fetch
 * a page and merges the result into mData. mCurrentPage, mEnd and mData are shared by the
 * listeners and the fetch callbacks. mEnd is set when a page comes back empty and stays set until
 * a page-1 reload clears it.
 */
package com.obrovel.shop.views.activity.base;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewActivity extends BasicActivity {
    protected PullToRefreshListView mListView;
    /**
     * One-based number of the page last requested; it is moved back whenever a request fails or
     * adds nothing.
     */
    protected int mCurrentPage;
    /**
     * Set when a fetch returns an empty list. While it is set, pull-up requests are answered
     * locally and nothing is fetched.
     */
    protected boolean mEnd;
    protected ArrayList mData;
    protected BaseAdapter mAdapter;

    @Override
    protected void init() {
        // initView must run before initData, because setAdapter needs the list that initListView
        // creates.
        super.init();
        initView();
        initData();
        initListener();
        reloadData();
    }

    @Override
    public void onReload() {
        reloadData();
    }

    private void initView() {
        initListView();
        mListView.setMode(refreshMode());
    }

    private void initData() {
        mCurrentPage = 1;
        mData = new ArrayList();
        // mData is created before initAdapter so that the subclass adapter can refer to it.
        initAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void initListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;
                //do not show loading layout if we pull down
                mEnd = false;
                loadData(mCurrentPage, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no rows there is nothing to page beyond, so the pull is only ended. Posting
                // the call lets it run after this listener returns.
                if (!mData.isEmpty()) {
                    // The page number goes up before the request; the end and error paths take it
                    // back down.
                    mCurrentPage++;
                    loadData(mCurrentPage, false);
                } else {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    });
                }
            }
        });
    }

    protected void reloadData() {
        mCurrentPage = 1;
        mEnd = false;
        loadData(1, true);
    }

    private void loadData(final int page, boolean showLoading) {
        if (mEnd) {
            // The pull-up has already moved the page forward, so it is undone here. For example,
            // with pages 1 and 2 loaded and the end reached, a pull-up sets it to 3 and this line
            // returns it to 2.
            mCurrentPage--;
            if (mData.isEmpty()) {
                showEmptyLayout("暂无数据哦~");
            } else {
                showDataLayout();
            }
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                    showToast("已经加载到最后一页了");
                }
            });
        } else {
            if (showLoading) {
                showLoading();
            }
            pullToRefreshListView(page, new Response.Listener<List>() {
                @Override
                public void onResponse(List list) {
                    // A page-1 result replaces the list rather than adding to it. This covers both
                    // a reload and a pull-down.
                    if (page == 1) mData.clear();
                    if (!list.isEmpty()) {
                        mData.addAll(list);
                    } else {
                        // An empty page marks the end. If earlier pages exist, the page number
                        // falls back to the last page that had rows: page 3 empty after pages 1
                        // and 2 leaves mCurrentPage at 2.
                        mEnd = true;
                        if (!mData.isEmpty()) {
                            showToast("已经加载到最后一页了");
                            mCurrentPage--;
                        }
                    }
                    if (mData.isEmpty()) {
                        showEmptyLayout("暂无数据哦~");
                    } else {
                        showDataLayout();
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed later page is rolled back, so the next pull asks for the same page
                    // again. Page 1 already stays at 1.
                    if (page > 1) mCurrentPage--;
                    mListView.onRefreshComplete();
                    showErrorLayout();
                }
            });
        }
    }

    protected abstract void initAdapter();

    /**
     * Fetches the given page and reports through listener with a list, where an empty list means
     * no more data, or through errorListener.
     */
    protected abstract void pullToRefreshListView(int page, Response.Listener<List> listener, Response.ErrorListener errorListener);

    /**
     * Chooses which pull directions the list allows.
     */
    protected abstract PullToRefreshBase.Mode refreshMode();

    /**
     * Must assign mListView, since every later step uses it.
     */
    protected abstract void initListView();
}
