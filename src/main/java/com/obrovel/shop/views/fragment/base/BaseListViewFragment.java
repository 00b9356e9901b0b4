/*
 * Base for paged pull-to-refresh lists. Subclasses supply the list view, the adapter, the refresh
 * mode and the request for one page. The base keeps the page counter, the end flag and the
 * collected rows in mData. onActivityCreated builds the view, data and listeners. onStart and
 * onReload reload page 1 with the loading layout, a pull-down also restarts at page 1, and a
 * pull-up asks for the next page. An empty page marks the end and steps the counter back, so
 * further pull-ups send no request until a reload.
 */
package com.obrovel.shop.views.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: (ListView操作基于Fragment基类)
 */
public abstract class BaseListViewFragment extends BasicFragment
{
    //当前页标
    protected int mCurrentPage;
    //标志已经到底
    protected boolean mEnd;
    //listview
    protected PullToRefreshListView mListView;
    //列表数据
    protected ArrayList mData;
    //适配器
    protected BaseAdapter mAdapter;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Order matters. initListView must assign mListView before its mode is set. initData
        // creates mData before initAdapter runs, so the adapter can bind to that list.
        initView();
        initData();
        initListener();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        reloadData();
    }

    @Override
    public void onReload()
    {
        reloadData();
    }

    private void initView()
    {
        initListView();
        mListView.setMode(refreshMode());
    }

    private void initData()
    {
        mCurrentPage = 1;
        mEnd = false;
        mData = new ArrayList();
        initAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void initListener()
    {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                mEnd = false;
                mCurrentPage = 1;
                loadData(mCurrentPage, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // No request is sent while nothing has been loaded yet. Paging starts only after
                // page 1 has returned rows.
                if (!mData.isEmpty())
                {
                    // The counter moves forward before the request. loadData moves it back if the
                    // end is already known.
                    mCurrentPage++;
                    loadData(mCurrentPage, false);
                }
            }
        });
    }

    protected void reloadData()
    {
        // Clearing mEnd is required because loadData would otherwise skip the request and only
        // report the last page.
        mEnd = false;
        // Resets mCurrentPage to 1 and loads page 1.
        mCurrentPage = 1;
        loadData(mCurrentPage, true);
    }

    /**
     * showLoading is true only when called from reloadData, so pull gestures keep the current
     * layout while the widget shows its own spinner.
     */
    private void loadData(final int page, final boolean showLoading)
    {
        if (mEnd)
        {
            // Once the end is known, no request is sent and the increment is undone. For example,
            // if page 3 came back empty, the counter was rolled back to 2. The next pull-up moves
            // it to 3 and this line returns it to 2.
            mCurrentPage--;
            if (mData.isEmpty())
            {
                showEmptyLayout("暂无数据哦~");
            }
            else
            {
                showDataLayout();
            }
            // Posted so completion runs on a later pass of the UI queue rather than inside the
            // refresh callback that called loadData.
            mListView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mListView.onRefreshComplete();
                    showToast("已经加载到最后一页了");
                }
            });
        }
        else
        {
            if (showLoading)
            {
                showLoadingLayout();
            }
            pullToRefreshListView(page, new Response.Listener<List>()
            {
                @Override
                public void onResponse(List list)
                {
                    // Page 1 replaces the rows and later pages append to them, so a pull-down or
                    // reload never duplicates rows.
                    if (page == 1)
                    {
                        mData.clear();
                    }

                    if (!list.isEmpty())
                    {
                        mData.addAll(list);
                    }
                    else
                    {
                        // An empty page ends paging. The counter is rolled back only when rows
                        // exist; an empty page 1 keeps it at 1 and shows the empty layout.
                        mEnd = true;
                        if (!mData.isEmpty())
                        {
                            showToast("已经加载到最后一页了");
                            mCurrentPage--;
                        }
                    }
                    if (mData.isEmpty())
                    {
                        showEmptyLayout("暂无数据哦~");
                    }
                    else
                    {
                        showDataLayout();
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    mListView.onRefreshComplete();
                    // Any request failure shows the error layout, even when rows are already
                    // loaded. Reloading from there restarts at page 1.
                    showErrorLayout();
                }
            });
        }

    }

    /**
     * 加载ListView
     */
    protected abstract void initListView();

    /**
     * 加载Adapter
     */
    protected abstract void initAdapter();

    /**
     * 刷新模式
     */
    protected abstract PullToRefreshBase.Mode refreshMode();

    /**
     * 列表请求
     *
     * @param page  页标
     * @param listener
     * @param errorListener
     */
    protected abstract void pullToRefreshListView(int page,
                                                  Response.Listener<List> listener,
                                                  Response.ErrorListener errorListener);

}
