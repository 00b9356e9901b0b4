/*
 * Shows a paged list of user evaluations for one supplier, whose id arrives as the COOPERATER_ID
 * intent extra. Pull-down and pull-up gestures and the error layout's retry action ask
 * SupplierController for a page, and its replies come back as messages to mHandler. A successful
 * reply either replaces the shown rows (page 1) or appends to them, then advances curPage only
 * while the server reports more pages; a failure ends the spinner and shows the error layout.
 * curPage and hasNextPage are the paging state shared by the listeners and the reply handling.
 */
package com.obrovel.shop.views.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovel.shop.R;
import com.obrovel.shop.models.order.EvaluateInfo;
import com.obrovel.shop.presenters.controllers.SupplierController;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.UserCommentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评价界面
 */
public class UserCommentActivity extends BasicActivity {


    private static final int REQUEST_STATE_REFRESH = 0;
    private static final int REQUEST_STATE_LOAD = 1;

    private PullToRefreshListView listView;

    private UserCommentAdapter adapter;
    private SupplierController supplierController;


    private EvaluateInfo mEvaluateInfo;
    private List<EvaluateInfo.EvaluateBean> totalList;
    private List<EvaluateInfo> requestList;

    /**
     * Number of the next page to request, sent as a string; reset to 1 on pull-down and
     * incremented only after a successful reply whose end flag is 0.
     */
    private int curPage = 1;
    private boolean hasNextPage = true;

    private String mCooperaterId = "";
    private int requestState = REQUEST_STATE_REFRESH;

    @Override
    public View onCreateView() {
        return View.inflate(this, R.layout.activity_user_comment, null);
    }

    @Override
    protected void init() {
        setBasicTitle("用户评价");
        showDataLayout();
        processIntent();
        loadView();
        loadListener();
        loadData();
        totalList = new ArrayList<>();
    }

    private void processIntent() {
        // A missing or empty extra becomes an empty string, so the id sent with each request is
        // not null.
        mCooperaterId = getIntent().getStringExtra("COOPERATER_ID");
        if (TextUtils.isEmpty(mCooperaterId)) {
            mCooperaterId = "";
        }
    }

    private void loadView() {
        showDataLayout();
        listView = (PullToRefreshListView) findViewById(R.id.lv_user_comment);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new UserCommentAdapter(this);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        requestList = new ArrayList<>();
        supplierController = new SupplierController(this, mHandler);
        // Starting the refresh animation makes the library call the pull-down listener, which
        // issues the first page-1 request; the controller must already exist, which is why it is
        // created on the line above.
        listView.setRefreshing();
    }

    private void loadListener() {

        mErrorLayout.setFixActionLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-requests curPage, which still names the failed page because curPage is
                // not advanced on failure.
                requestData();
                supplierController.getEvaluateList(mCooperaterId, curPage + "");
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                curPage = 1;
                supplierController.getEvaluateList(mCooperaterId, curPage + "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasNextPage) {
                    supplierController.getEvaluateList(mCooperaterId, curPage + "");
                } else {

                    // The refresh is ended on a later message-loop turn via post, letting the
                    // library finish entering its refreshing state before it is closed.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                            showToast("已经是最后一页");
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onReload() {

    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SupplierController.MSG_GET_EVALUATE_LIST_SUCC:
                    mEvaluateInfo = (EvaluateInfo) msg.obj;
                    requestSucc();
                    break;
                case SupplierController.MSG_GET_EVALUATE_LIST_FAIL:
                    requestFail();
                    break;
            }
        }
    };

    private void requestSucc() {
        // 结束下拉刷新
        listView.onRefreshComplete();
        // 展示数据
        showDataLayout();

        // Only a non-empty page touches the list; an empty first page shows the empty layout,
        // while an empty later page leaves the rows already shown.
        if (mEvaluateInfo.list != null && mEvaluateInfo.list.size() > 0) {

            processEvaluateData();

        } else if (curPage == 1) {
            // 空数据界面
            showEmptyLayout("此供应商还没有用户评价哦~");
            mEmptyImage.setImageResource(R.drawable.emptypage_icon_evaluate);
        }

        // Example: page 1 arrives with end 0, so curPage becomes 2 and a pull-up asks for "2"; if
        // page 2 then has a non-zero end, hasNextPage turns false and curPage stays 2.
        if (mEvaluateInfo != null && mEvaluateInfo.end == 0) {
            hasNextPage = true;
            curPage += 1;
        } else {
            hasNextPage = false;
        }
    }

    private void requestFail() {
        // 结束下拉刷新
        listView.onRefreshComplete();
        // 加载失败
        showErrorLayout();
    }

    private void requestData() {
        showLoading();
    }

    private void processEvaluateData() {

        // Page 1 clears totalList and hands it to the adapter; later pages only append to
        // totalList and notify, without calling setData again.
        if (curPage == 1) {
            totalList.clear();
            totalList.addAll(mEvaluateInfo.list);
            adapter.setData(totalList);
        } else {
            totalList.addAll(mEvaluateInfo.list);
        }
        adapter.notifyDataSetChanged();

    }
}
