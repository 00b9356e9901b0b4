/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list, filtered by a state code
 * picked from a popup spinner and by a date string. User actions and lifecycle callbacks ask
 * OrderController for a page, and its answer comes back as a message to mHandler. The handler
 * merges that page into mOrderList, refreshes the adapter, swaps between the list and the
 * error/empty layout, and advances curPage/hasNextPage. loadData checks login first and shows a
 * login prompt instead of loading. An EventBus subscription, registered when the view is created
 * and dropped in onDestroy, reloads page 1 whenever orders change.
 */
package com.obrovel.shop.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovel.shop.R;
import com.obrovel.shop.constant.ConstKey;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.global.EventMsg;
import com.obrovel.shop.models.order.Order;
import com.obrovel.shop.models.order.OrderList;
import com.obrovel.shop.models.order.OrderStateInfo;
import com.obrovel.shop.presenters.controllers.OrderController;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.views.Widget.ErrorLayout;
import com.obrovel.shop.views.activity.CalendarOrderActivity;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.OrderActivity;
import com.obrovel.shop.views.activity.OrderDetailActivity;
import com.obrovel.shop.views.adapter.OrderListAdapter;
import com.obrovel.shop.views.customview.MySpinner;
import com.obrovel.shop.views.fragment.base.BasicFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BasicFragment{
    private ErrorLayout mErrorLayout;
    private LinearLayout comment_hint_layout;
    private TextView comment_hint_content;
    private View mDataLayout;
    private PullToRefreshListView mOrderListView;
    private MySpinner mySpinner;

    private TextView basic_title;
    private ImageView iv_order_triangle;
    private View mRootView;
    private ProfileController mProfileController;
    private OrderController mOrderController;

    private boolean isOrderCommentHint = true;
    private OrderListAdapter mOrderAdapter;

    /**
     * Page number the next request asks for, starting at 1. Pull-down, reset() and order-change
     * events set it back to 1, and a successful response moves it forward while more pages exist.
     */
    private int curPage = 1;
    /**
     * Copied from the last non-null success response; pull-up only sends a request while it is
     * true.
     */
    private boolean hasNextPage = true;

    /**
     * This same list instance is handed to OrderListAdapter, and the code changes it in place, so
     * each change is followed by notifyDataSetChanged.
     */
    private List<Order> mOrderList = new ArrayList<>();//订单的数据集
    private static final String TAG = "OrderFragment";
    private int mErrorState;
    /**
     * State code sent with every list request; the empty string means all orders. It comes from
     * the fragment arguments and is replaced when a spinner item is picked.
     */
    private String orderState = "";
    private String seleDate = "";//选择的日期

    private LinearLayout back,titleLayout;
    private LinearLayout calendar;
    private List<OrderStateInfo> stateInfos;

    /**
     * Set by loadData(false) when it sends a quiet page-1 request; it makes the success handler
     * merge rather than append. Cleared after a non-null success result.
     */
    private boolean isSilenceUpdate = false;

    @Override
    protected View onCreateContentView() {
        // The root view is inflated and bound once per fragment instance and reused when the view
        // is created again, so init runs only the first time.
        if (mRootView == null) {
            mRootView = mActivity.getLayoutInflater().inflate(R.layout.fragment_order,null);
            init(mRootView);
        }
        // A reused root view can still be attached to its previous container; detaching it avoids
        // adding a view that already has a parent.
        ViewGroup mParentView = (ViewGroup) mRootView.getParent();
        if(mParentView!=null){
            mParentView.removeAllViewsInLayout();
        }
        // Registered once per fragment instance; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mRootView;
    }

    /**
     * Binds views, creates both controllers on the shared mHandler, and builds the adapter over
     * mOrderList. The host activity must be an OrderActivity, or the cast for the carts manager
     * throws ClassCastException. getOrderState must run before getOrderStateData, because the
     * latter compares each entry against orderState to mark the selected one.
     */
    private void init(View v){
        mProfileController = new ProfileController(getContext(), mHandler);
        mDataLayout = v.findViewById(R.id.data_layout);
        mErrorLayout = (ErrorLayout) v.findViewById(R.id.refresh_error_layout);
        comment_hint_layout = (LinearLayout) v.findViewById(R.id.comment_hint_layout);
        comment_hint_content = (TextView) v.findViewById(R.id.comment_hint_content);
        basic_title = (TextView) v.findViewById(R.id.basic_title);
        iv_order_triangle = (ImageView) v.findViewById(R.id.iv_order_triangle);
        mOrderListView = (PullToRefreshListView) v.findViewById(R.id.order_list);
        mySpinner = (MySpinner) v.findViewById(R.id.spinner_order);
        back = (LinearLayout)v.findViewById(R.id.basic_back_layout);
        calendar = (LinearLayout)v.findViewById(R.id.basic_right);
        titleLayout = (LinearLayout) v.findViewById(R.id.ll_order_title);

        mOrderAdapter = new OrderListAdapter(mActivity, mOrderList,((OrderActivity)getActivity()).myApp.cartsManager);
        mOrderListView.setAdapter(mOrderAdapter);

        if (mOrderController == null) {
            mOrderController = new OrderController(mActivity, mHandler);
        }
        getOrderState();
        stateInfos = new ArrayList<>();

        stateInfos = getOrderStateData();
        mySpinner.setList(stateInfos);
        setListener();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OrderController.MSG_GET_ORDER_LIST_SUC:
                    // Stops the pull indicator first, whatever the result holds. A null result
                    // changes nothing else: paging and the silent flag stay as they were.
                    mOrderListView.onRefreshComplete();
                    OrderList result = (OrderList) msg.obj;
                    mySpinner.setVisibility(View.VISIBLE);

                    if (result != null) {
                        if (TextUtils.isEmpty(result.order_tip)) {
                            comment_hint_layout.setVisibility(View.GONE);
                        } else {
                            comment_hint_layout.setVisibility(View.VISIBLE);
                            comment_hint_content.setText(result.order_tip);
                        }

                        if (result.list != null && result.list.size() > 0) {
                            mErrorLayout.setVisibility(View.GONE);
                            mDataLayout.setVisibility(View.VISIBLE);
                            // On page 1 the list is emptied before the new rows are added, so a
                            // first page replaces rather than extends the list.
                            if (curPage == 1) {
                                mOrderList.clear();
                            }

                            // The merge runs only if rows remain after the page-1 clear above,
                            // that is, when curPage is past 1. A returned order found by indexOf
                            // (Order.equals) replaces its old row in place, and the others go to
                            // the top in returned order. Example: list [A,B,C] and result [D,A']
                            // give [D,A',B,C].
                            if (mOrderList.size() > 0 && isSilenceUpdate) {//静默更新
                                List<Order> newOrders = new ArrayList<>();

                                for (Order order : result.list) {
                                    int index = mOrderList.indexOf(order);

                                    if (index != -1) {
                                        mOrderList.set(index, order);
                                    } else {
                                        newOrders.add(order);
                                    }
                                }

                                if (newOrders.size() > 0) {
                                    mOrderList.addAll(0, newOrders);
                                }
                            } else {
                                mOrderList.addAll(result.list);
                            }

                            mOrderAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page leaves the orders already shown; only an empty
                            // first page switches to the empty-state layout.
                            if (curPage == 1) {
                                mErrorLayout.setVisibility(View.VISIBLE);
                                mDataLayout.setVisibility(View.GONE);
                                setErrorLayout();
                            }
                        }

                        hasNextPage = result.isHasNext();

                        // curPage moves on only while the server reports more pages, so the next
                        // pull-up asks for the following page. A silent page-1 update moves it
                        // only when page 1 is the current page.
                        if (hasNextPage && (!isSilenceUpdate || curPage == 1)) {
                            curPage++;
                        }

                        isSilenceUpdate = false;
                    }
                    break;
                case OrderController.MSG_GET_ORDER_LIST_FAIL:
                    // A failure also ends the indicator; the error page replaces the list only
                    // when the first page failed, while later-page failures keep the loaded rows
                    // and just toast.
                    mOrderListView.onRefreshComplete();
                    handleFilter(msg.obj);
                    if (curPage == 1) {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mDataLayout.setVisibility(View.GONE);
                        mErrorLayout.setErrorImg(R.drawable.emptypage_icon_wifi);
                        mErrorLayout.setErrorMsg("未获取到数据，请重试");
                        mErrorLayout.setFixActionTitle("重新加载");
                        // Retry clears the list and paging, then starts a visible refresh from
                        // page 1.
                        mErrorLayout.setFixActionLisener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reset();
                                mErrorLayout.setVisibility(View.GONE);
                                mDataLayout.setVisibility(View.VISIBLE);
                                loadData(true);
                            }
                        });
                    }
                    if (msg.obj instanceof ServerException) {
                        ServerException e = (ServerException) msg.obj;
                        // A server error with code below 2000 shows the server's own message,
                        // codes of 2000 and above show nothing, and any other failure object gets
                        // the generic toast.
                        if (e.getCode() < 2000) {
                            showToast(e.getMsg());
                        }
                    } else {
                        showToast("加载失败");
                    }
                    break;
            }
        }
    };

    /**
     * Reads ORDER_STATE_KEY from the arguments; missing arguments or a missing key leave the empty
     * "all orders" code. The title text comes from ConstKey.OrderState for that code, and the
     * title row is enabled so a tap can open the spinner.
     */
    private void getOrderState() {
        Bundle state = getArguments();
        if (state != null) {
            orderState = state.getString("ORDER_STATE_KEY");
            if (orderState == null) {
                orderState = "";
            }
        }
        basic_title.setText(ConstKey.OrderState.getStateName(orderState));
        iv_order_triangle.setVisibility(View.VISIBLE);
        titleLayout.setEnabled(true);
    }

    /**
     * Builds the six fixed spinner entries. Their order is the position used by changeOrderState
     * and the spinner item listener. An entry is marked selected only when its code equals
     * orderState; a code matching none leaves all unselected. Example: orderState "10" selects
     * only the third entry.
     */
    private List<OrderStateInfo> getOrderStateData() {
        List<OrderStateInfo> datas = new ArrayList<>();
        OrderStateInfo os1 = new OrderStateInfo();
        os1.state_name = "全部订单";
        os1.order_state ="";//全部订单传空字符
        os1.isSelect = os1.order_state.equals(orderState);
        datas.add(os1);

        OrderStateInfo os2 = new OrderStateInfo();
        os2.state_name = "待付款";
        os2.order_state = "5";
        os2.isSelect = os2.order_state.equals(orderState);
        datas.add(os2);

        OrderStateInfo os3 = new OrderStateInfo();
        os3.state_name = "进行中";
        os3.order_state = "10";
        os3.isSelect = os3.order_state.equals(orderState);
        datas.add(os3);

        OrderStateInfo os4 = new OrderStateInfo();
        os4.state_name = "已完成";
        os4.order_state = "40";
        os4.isSelect = os4.order_state.equals(orderState);
        datas.add(os4);

        OrderStateInfo os5 = new OrderStateInfo();
        os5.state_name = "待评价";
        os5.order_state = "41";
        os5.isSelect = os5.order_state.equals(orderState);
        datas.add(os5);

        OrderStateInfo os6 = new OrderStateInfo();
        os6.state_name = "取消/退款";
        os6.order_state = "0";
        os6.isSelect = os6.order_state.equals(orderState);
        datas.add(os6);
        return datas;
    }

    /**
     * Sets the title to the chosen entry's name and marks only that position selected. position
     * must be a valid index into stateInfos.
     */
    private void changeOrderState(int position) {
        basic_title.setText(stateInfos.get(position).state_name);
        for (int i = 0; i < stateInfos.size(); i++) {
            if (i == position) {
                stateInfos.get(i).isSelect = true;
            } else {
                stateInfos.get(i).isSelect = false;
            }
        }
    }

    /**
     * true shows the up arrow while the popup is open, false the down arrow.
     */
    private void setTriangleState(boolean state) {
        if (state) {
            iv_order_triangle.setImageResource(R.drawable.ic_order_triangle_up);
        } else {
            iv_order_triangle.setImageResource(R.drawable.ic_order_triangle_down);
        }
    }

    private void noLoginUi() {
        // INVISIBLE rather than GONE keeps the data layout's space in the layout while the login
        // prompt is shown.
        mDataLayout.setVisibility(View.INVISIBLE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorImg(R.drawable.emptypage_icon_login);
        mErrorLayout.setErrorMsg("登录后再来查看订单吧");
        mErrorLayout.setFixActionTitle("登录/注册");
        mErrorLayout.setFixActionLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mActivity, LoginActivity.class);
                ResultReceiver resultReceiver = new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult (int resultCode, Bundle resultData) {

                    }
                };
                // Besides the receiver, the login screen gets a title extra explaining why phone
                // verification is asked.
                i.putExtra("result_receiver", resultReceiver);
                i.putExtra("title", "为方便查看订单，请验证手机");
                startActivity(i);
            }
        });
    }

    private void setListener() {
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow is chosen from the popup's state before show() toggles it, so a closed
                // popup gets the up arrow.
                if (!mySpinner.getShowState()) {
                    setTriangleState(true);
                } else {
                    setTriangleState(false);
                }
                mySpinner.show();
            }
        });
        // Retries the current page with the current filters; the failure, empty and no-login paths
        // each install their own listener, which replaces this one.
        mErrorLayout.setFixActionLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderController.getOrderList(curPage, orderState,seleDate);
            }
        });

        mOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starting again from page 1 makes the success handler clear the list before
                // adding rows.
                curPage = 1;
                mOrderController.getOrderList(curPage, orderState,seleDate);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasNextPage) {
                    // curPage already points one past the last page loaded, because the handler
                    // increments it after each successful page.
                    mOrderController.getOrderList(curPage, orderState,seleDate);
                } else {
                    // Posted rather than called directly, so the indicator is ended after this
                    // refresh callback returns.
                    mOrderListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mOrderListView.onRefreshComplete();
                            showToast("已经是最后一页");
                        }
                    });
                }
            }
        });

        mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order is taken from the row view's R.id.order_item tag rather than from
                // position; rows without that tag are ignored.
                Order order = (Order) view.getTag(R.id.order_item);
                if (order != null) {
                    Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                    intent.putExtra("express_sn", order.express_sn);
                    intent.putExtra("order_state", order.order_state + "");
                    startActivity(intent);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mySpinner.setItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a state sets the filter, moves the selection mark, closes the popup
                // state, clears the list and starts a visible reload from page 1.
                orderState = stateInfos.get(position).order_state;
                changeOrderState(position);

                mySpinner.notifyDateSetChanged();
                mySpinner.setShowState(false);
                setTriangleState(false);
                reset();
                loadData(true);
            }
        });

        mySpinner.setDismisslistener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTriangleState(false);
                mySpinner.setShowState(false);
            }
        });

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CalendarOrderActivity.class);
                // The calendar screen gets the current state filter so it can show the same
                // category.
                intent.putExtra("ORDER_STATE_KEY",orderState);
                startActivity(intent);
            }
        });

    }

    /**
     * With isContinue true it only shows the refresh indicator: setRefreshing makes the library
     * call the refresh listener, which sends the request. The indicator animates when the list is
     * empty and appears without scrolling otherwise. With isContinue false it sends a quiet page-1
     * request and flags it as silent. Either way, when not logged in it shows the login prompt and
     * sends nothing.
     */
    private void loadData(boolean isContinue) {
        if (!mProfileController.isLogin()) {
            noLoginUi();
        } else {
            mDataLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.INVISIBLE);
            if (isContinue) {
                // Skips starting a second refresh while one is already running.
                if (!mOrderListView.isRefreshing()) {
                    if (mOrderList.size() <= 0) {
                        mOrderListView.setRefreshing();
                    } else {
                        mOrderListView.setRefreshing(false);
                    }
                }
            } else {
                mOrderController.getOrderList(1,orderState,seleDate);
                isSilenceUpdate = true;
            }
        }
    }

    //收到 action 为 1 的事件时从第一页重新加载
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onShowMsgEvent(EventMsg eventMsg){
        if (eventMsg.action == EventMsg.ACTION_ORDER_CHANGE){
            // Only the page resets here; the old rows stay until the success handler clears them
            // for page 1.
            curPage = 1;
            mOrderController.getOrderList(curPage,orderState,seleDate);
        }
    }

    private void refreshData() {
        // The cart-change broadcast is sent on every call, even when the refresh below is skipped.
        mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
        //视图未创建或正在刷新时不做刷新操作
        if (mRootView == null || mOrderListView.isRefreshing()) {
            return;
        }

        // An empty list gets a visible refresh; otherwise page 1 is fetched quietly and merged
        // into the rows already shown.
        if (mOrderList.size() <= 0) {
            loadData(true);
        } else {
            loadData(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateContentView; the subscription lasts beyond view
        // destruction until this point.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onUserLogin() {
        // Only clears the list and paging; no request is sent here.
        reset();
    }

    @Override
    protected void onUserLogout() {
        reset();
        noLoginUi();
    }

    private void reset() {
        mOrderList.clear();
        mOrderAdapter.notifyDataSetChanged();
        curPage = 1;
        // Puts the list back into pull-from-start mode, so a later setRefreshing runs the
        // pull-down path that loads page 1.
        mOrderListView.updateCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Shows the empty-state page for the current filter. The fix button opens MainActivity on its
     * home tab, but it is visible only for the all-orders code or an unknown code; every known
     * specific state hides it. Example: orderState "41" sets its own message and leaves the button
     * hidden.
     */
    private void setErrorLayout() {
        mErrorLayout.setErrorImg(R.drawable.emptypage_icon_order);
        mErrorLayout.setFixActionTitle("去逛逛");
        mErrorLayout.hideFixButton();
        mErrorLayout.setFixActionLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.putExtra("PAGE_START_INDEX", MainActivity.INDEX_HOME);
                intent.putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_ORDER_DETAIL);
                startActivity(intent);
            }
        });
        if (orderState != null) {
            if (orderState.equals("0")) {
                mErrorLayout.setErrorMsg("您没有已取消的订单哦~");
            } else if (orderState.equals("5")) {
                mErrorLayout.setErrorMsg("您没有未支付的订单哦~");
            } else if (orderState.equals("10")) {
                mErrorLayout.setErrorMsg("您没有进行中的订单哦~");
            } else if (orderState.equals("40")) {
                mErrorLayout.setErrorMsg("您没有已完成的订单哦~");
            } else if (orderState.equals("41")) {
                mErrorLayout.setErrorMsg("您没有未评价的订单哦~");
            } else {
                mErrorLayout.setErrorMsg("您还没有订单哦~");
                mErrorLayout.showFixButton();
            }
        }
    }
}
