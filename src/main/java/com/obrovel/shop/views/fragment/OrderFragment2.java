/*
 * Shows a paged list of the user's orders, filtered by an order state taken from the fragment
 * arguments and by a day picked on a calendar. Requests go through OrderController and
 * ProfileController, and every reply comes back as a Message on mHandler. That handler fills the
 * shared mOrderList, toggles between the data layout and the error/empty layout, and advances the
 * paging state. Loads start from resume, from becoming visible, from pull gestures, from calendar
 * picks and from EventBus order-change events. Loads started by resume or visibility are silent
 * when orders are already shown, so replies are merged into the current list rather than replacing
 * it.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovel.shop.R;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.global.EventMsg;
import com.obrovel.shop.models.order.CalendarInfo;
import com.obrovel.shop.models.order.Order;
import com.obrovel.shop.models.order.OrderList;
import com.obrovel.shop.presenters.controllers.OrderController;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.views.Widget.ErrorLayout;
import com.obrovel.shop.views.Widget.LoadingLayout;
import com.obrovel.shop.views.activity.CalendarOrderActivity;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.OrderDetailActivity;
import com.obrovel.shop.views.adapter.OrderListAdapter;
import com.obrovel.shop.views.controllerview.calendar.CalendarView;
import com.obrovel.shop.views.fragment.base.BasicFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class OrderFragment2 extends BasicFragment {

    private static final String TAG = "OrderFragment";

    private View mRootView;
    private View mDataLayout;

    private ErrorLayout mErrorLayout;
    private LoadingLayout loadingLayout;

    private PullToRefreshListView mOrderListView;
    private OrderListAdapter mOrderAdapter;
    private OrderController mOrderController;
    private ProfileController mProfileController;

    private boolean isOrderCommentHint = true;
    private LinearLayout comment_hint_layout;
    private TextView comment_hint_content;
    private TextView basic_title;

    /**
     * Next page number to request; it starts at 1, returns to 1 on every reset, pull-down,
     * calendar pick or order-change event, and is moved forward only in the success handler.
     */
    private int curPage = 1;
    private boolean hasNextPage = true;
    /**
     * The same list instance is handed to the adapter in init, so it is only mutated in place and
     * then followed by notifyDataSetChanged; reassigning it would detach the adapter.
     */
    private List<Order> mOrderList = new ArrayList<>();

    private CalendarView calendarView;
    private DateFormat dateFormat1;
    private DateFormat dateFormat2;

    private LinearLayout back;
    private LinearLayout calendar;

    // 是否是静默更新
    private boolean isSilenceUpdate;
    // 标示加载错误错误类型
    private int mErrorState;
    private CalendarInfo calendarInfo = null;

    /**
     * Both filters are sent with every list request; seleDate stays empty until a day is picked
     * and then holds it as yyyyMMdd.
     */
    private String orderState = "";
    private String seleDate = "";

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; both controllers post their results here.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success path: the refresh indicator, the loading overlay and the calendar lock
                // are all released before the reply is inspected, even when the reply object is
                // null.
                case OrderController.MSG_GET_ORDER_LIST_SUC:
                    mOrderListView.onRefreshComplete();
                    loadingLayout.stopLoading();
                    calendarView.setCalendarEnable(true);
                    OrderList orders = (OrderList)msg.obj;
                    // Captured before isSilenceUpdate is cleared further down, so the paging check
                    // after the merge still sees whether this reply came from a silent reload.
                    boolean silentReload = isSilenceUpdate;
                    if (orders != null) {
                        // 订单提示语，只显示一次
                        if (isOrderCommentHint) {
                            // An empty tip leaves the flag true, so later replies keep checking;
                            // the first non-empty tip is shown, hidden after 5000 ms, and never
                            // shown again by this fragment.
                            if (TextUtils.isEmpty(orders.order_tip)) {
                                comment_hint_layout.setVisibility(View.GONE);
                            } else {
                                isOrderCommentHint = false;
                                comment_hint_layout.setVisibility(View.VISIBLE);
                                comment_hint_content.setText(orders.order_tip);
                                new Handler().postDelayed(new Runnable(){
                                    public void run() {
                                        comment_hint_layout.setVisibility(View.GONE);
                                    }
                                }, 5000);
                            }
                        } else {
                            comment_hint_layout.setVisibility(View.GONE);
                        }

                        // An empty first page replaces the list with the empty-state layout; an
                        // empty later page leaves the current rows and layout untouched and only
                        // updates hasNextPage.
                        if (orders.list == null || orders.list.size() <= 0) {
                            if (curPage == 1) {
                                mErrorLayout.setVisibility(View.VISIBLE);
                                mDataLayout.setVisibility(View.GONE);
                                mErrorLayout.setErrorImg(R.drawable.emptypage_icon_order);
                                mErrorLayout.setErrorMsg("此日无订单~");
                                mErrorLayout.setFixActionTitle("去逛逛");
                                mErrorLayout.setFixActionLisener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mActivity, MainActivity.class);
                                        intent.putExtra("PAGE_START_INDEX", MainActivity.INDEX_HOME);
                                        intent.putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_ORDER_DETAIL);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            mErrorLayout.setVisibility(View.GONE);
                            mDataLayout.setVisibility(View.VISIBLE);
                            if (curPage == 1) {
                                mOrderList.clear();
                            }
                            // Silent merge: orders already present (by List.indexOf, hence
                            // Order.equals) are replaced in place, and unseen ones go to the top
                            // in reply order. For example, a list [A,B] and a reply [C,A'] give
                            // [C,A',B].
                            if(mOrderList.size() > 0 && isSilenceUpdate){
                                List<Order> newOrders = new ArrayList<>();
                                for (Order order : orders.list) {
                                    int index = mOrderList.indexOf(order);
                                    if (index != -1) {
                                        mOrderList.set(index, order);
                                    } else {
                                        newOrders.add(order);
                                    }
                                }
                                if(newOrders.size() > 0){
                                    mOrderList.addAll(0,newOrders);
                                }
                                isSilenceUpdate = false;
                            }else{
                                mOrderList.addAll(orders.list);
                            }
                            mOrderAdapter.notifyDataSetChanged();
                        }
                        // curPage only advances when the server reports more pages, so the next
                        // pull-up asks for the page after the last one loaded. A silent reload of
                        // page 1 only advances it when it replaced the list.
                        hasNextPage = Boolean.valueOf(orders.isHasNext());
                        if (hasNextPage && (!silentReload || curPage == 1)) {
                            curPage++;
                        }
                        isSilenceUpdate = false;
                    }
                    break;

                // Failure path: the indicators are released the same way as on success; the
                // full-page retry layout is only shown while no page beyond the first has loaded.
                case OrderController.MSG_GET_ORDER_LIST_FAIL:
                    mOrderListView.onRefreshComplete();
                    loadingLayout.stopLoading();
                    calendarView.setCalendarEnable(true);
                    handleFilter(msg.obj);
                    if (curPage == 1) {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mDataLayout.setVisibility(View.GONE);
                        mErrorLayout.setErrorImg(R.drawable.emptypage_icon_wifi);
                        mErrorLayout.setErrorMsg("未获取到数据，请重试");
                        mErrorLayout.setFixActionTitle("重新加载");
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
                        ServerException exception = (ServerException)msg.obj;
                        // Server errors with a code of 2000 or more are shown without a toast;
                        // lower codes show the server's own message, and any other failure shows a
                        // generic one.
                        if(exception.getCode() < 2000){
                            showToast(exception.getMsg());
                        }
                    }
                    else{
                        showToast("加载失败");
                    }
                    break;

                // Calendar data is fetched once from init; its day list feeds the calendar view,
                // which is then shown.
                case OrderController.MSG_DATE_SUCC:
                    calendarInfo = (CalendarInfo) msg.obj;
                    calendarView.setData(calendarInfo.dateList);
                    // 显示带动画
                    calendarView.show();
                    break;
            }
        }
    };

    @Override
    protected View onCreateContentView() {
        // The root view is inflated and wired once and then reused when the content view is
        // recreated, so init and the listeners are never set up twice.
        if (mRootView == null) {
            mRootView = mActivity.getLayoutInflater().inflate(R.layout.fragment_order_fragment2, null);
            init(mRootView);
        }

        // The cached root may still be attached to its previous container, and a view with a
        // parent cannot be added again, so that container's children are removed first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        // Guarded because this method can run more than once per instance and EventBus rejects a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();

    }

    private void init(View v) {
        mProfileController = new ProfileController(getContext(), mHandler);

        mDataLayout = v.findViewById(R.id.data_layout);
        mErrorLayout = (ErrorLayout) v.findViewById(R.id.refresh_error_layout);

        comment_hint_layout = (LinearLayout) v.findViewById(R.id.comment_hint_layout);
        comment_hint_content = (TextView) v.findViewById(R.id.comment_hint_content);
        basic_title = (TextView) v.findViewById(R.id.basic_title);
        mOrderListView = (PullToRefreshListView) v.findViewById(R.id.order_list);
        loadingLayout = (LoadingLayout) v.findViewById(R.id.loading_order2);

        back = (LinearLayout) v.findViewById(R.id.basic_back_layout);
        calendar = (LinearLayout) v.findViewById(R.id.basic_right);

        // Requires the hosting activity to be CalendarOrderActivity, whose cart manager the
        // adapter receives; any other host fails this cast.
        mOrderAdapter = new OrderListAdapter(mActivity, mOrderList, ((CalendarOrderActivity) getActivity()).myApp.cartsManager);
        mOrderListView.setAdapter(mOrderAdapter);

        if (mOrderController == null) {
            mOrderController = new OrderController(mActivity, mHandler);
        }

        dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat2 = new SimpleDateFormat("yyyyMMdd");

        // calendarView must exist before setListener, which attaches the date listener to it, and
        // the order state is read before any list request uses it.
        initCalendar(v);
        getOrderState();
        getCalendarData();
        setListener();
    }

    private void getOrderState() {
        // A missing bundle or key leaves orderState as the empty string, so requests never send
        // null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderState = bundle.getString("ORDER_STATE_KEY");
            if (orderState == null) {
                orderState = "";
            }
        }
    }

    private void initCalendar(View view) {
        //初始化 CalendarView
        calendarView = new CalendarView(mActivity, view);
    }

    private void getCalendarData() {
        //加载数据
        mOrderController.getDateInfo();
    }

    /**
     * The data layout is made invisible rather than gone, and nothing is requested; the login
     * button opens LoginActivity with a title and a result receiver.
     */
    private void noLoginUi() {
        // 显示没有登录，不加载数据
        mDataLayout.setVisibility(View.INVISIBLE);

        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorImg(R.drawable.emptypage_icon_login);
        mErrorLayout.setErrorMsg("登录后再来查看订单吧");
        mErrorLayout.setFixActionTitle("登录/注册");
        mErrorLayout.setFixActionLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                ResultReceiver receiver = new ResultReceiver(null) {

                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                    }
                };
                intent.putExtra("result_receiver", receiver);
                intent.putExtra("title", "为方便查看订单，请验证手机");
                startActivity(intent);
            }
        });
    }

    private void setListener() {
        // Retries the current page with the current filters; the empty, failure and login states
        // each install their own action on the same layout later.
        mErrorLayout.setFixActionLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrderController.getOrderList(curPage, orderState, seleDate);
            }
        });

        mOrderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Returning to page 1 makes the success handler clear the list before adding the
                // reply.
                curPage = 1;
                mOrderController.getOrderList(curPage, orderState, seleDate);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no further page, the indicator is stopped through post, so it runs after
                // this callback returns rather than inside it.
                if(hasNextPage) {
                    mOrderController.getOrderList(curPage, orderState, seleDate);
                } else {
                    mOrderListView.post(new Runnable(){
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
                // The Order comes from the tag stored on the row view under R.id.order_item; rows
                // without one do nothing, and the state is passed on as a string.
                Order order = (Order)view.getTag(R.id.order_item);
                if(order != null) {
                    Intent intent = new Intent(mActivity, OrderDetailActivity.class);
                    intent.putExtra("express_sn", order.express_sn);
                    intent.putExtra("order_state", "" + order.order_state);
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

        // Turns the Joda date's ISO yyyy-MM-dd text into yyyyMMdd by parsing with one format and
        // printing with the other, then reloads page 1 for that day; the calendar stays locked
        // until the reply releases it.
        calendarView.setOnDateSeleListener(new CalendarView.onDateSeleListener() {
            @Override
            public void onSelect(LocalDate date) {
                try {
                    Date date1 = dateFormat1.parse(date.toString());
                    String dateStr = dateFormat2.format(date1);

                    seleDate = dateStr;
                    curPage = 1;

                    loadingLayout.startLoading();
                    calendarView.setCalendarEnable(false);
                    mOrderController.getOrderList(curPage, orderState, seleDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadData(boolean isContinue) {
        // Without a login nothing is requested and the login prompt replaces the list.
        if(!mProfileController.isLogin()) {
            noLoginUi();
            return;
        }
        else{
            mDataLayout.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.INVISIBLE);
        }

        // A continued load does not call the controller directly; it puts the pull-to-refresh list
        // into its refreshing state, scrolling to the header only when the list is empty, and is
        // skipped if a refresh is already running.
        if (isContinue) {
            if (!mOrderListView.isRefreshing()) {
                if (mOrderList.size() <= 0) {
                    mOrderListView.setRefreshing();
                } else {
                    mOrderListView.setRefreshing(false);
                }
            }
        } else {
            // A silent load always asks for page 1 whatever curPage holds, and marks the reply for
            // merging.
            mOrderController.getOrderList(1, orderState, seleDate);
            isSilenceUpdate = true;
        }
    }

    private void refreshData() {
        // A cart-change broadcast is sent on every refresh, even when the list load below is
        // skipped.
        mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
        // Skipped before the view exists or while a refresh is running; an empty list gets a
        // visible load, a filled one a silent merge.
        if (mRootView != null && !mOrderListView.isRefreshing()) {
            if (mOrderList.size() <= 0) {
                // 不是静默刷新
                loadData(true);
            } else {
                loadData(false);
            }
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
        // Only the transition to visible reloads; hiding the fragment leaves its data as it is.
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onUserLogin() {
        // Clears the orders and paging state; no request is made here.
        reset();
    }

    @Override
    protected void onUserLogout() {
        reset();
        noLoginUi();
    }

    /**
     * Empties the shared list in place, returns paging to page 1 and switches the list back to
     * pull-from-start mode.
     */
    private void reset() {
        mOrderList.clear();
        mOrderAdapter.notifyDataSetChanged();
        curPage = 1;
        mOrderListView.updateCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * 收到刷新事件时重新加载订单列表第一页
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onShowMsgEvent(EventMsg msg) {
        // Refetches page 1 without setting the silent flag, so the reply replaces the whole list
        // rather than merging into it.
        if(msg.action == EventMsg.ACTION_ORDER_CHANGE) {
            curPage = 1;
            mOrderController.getOrderList(curPage, orderState, seleDate);
        }
    }
}
