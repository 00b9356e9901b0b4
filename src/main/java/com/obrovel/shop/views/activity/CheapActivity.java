/*
 * Lists today's low-price goods in a pull-to-refresh list, with a cart badge below. init registers
 * a cart-change broadcast receiver, builds the views, creates one response listener and starts the
 * first load through onReload. The first load and every pull-to-refresh use that same listener, so
 * each response fills the adapter, the header tip and the cart count the same way. Cart changes
 * made elsewhere arrive as a broadcast that redraws the list and the badge. The receiver is
 * registered in init and unregistered in onDestroy.
 */
package com.obrovel.shop.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obrovel.shop.R;
import com.obrovel.shop.api.HomeApi;
import com.obrovel.shop.models.home.LowPriceInfo;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.CheapAdapter;
import com.obrovel.shop.views.controllerview.cart.CartView;

public class CheapActivity extends BasicActivity {

    public static final int PAGE_MODE_HOT = 0;
    public static final int PAGE_MODE_CHEAP = 1;
    private SmartRefreshLayout refreshView;
    private RecyclerView listView;
    private CartView cartView;
    private TextView headerTip;
    private CheapAdapter adapter;
    private LowPriceInfo mDatas;
    private ResponseListener<LowPriceInfo> listener;
    /**
     * Listens only for the cart-change action. The adapter is redrawn so the per-item cart state
     * matches the shared cartsManager, and then the badge count is refreshed.
     */
    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE".equals(intent.getAction())) {
                adapter.notifyDataSetChanged();
                updateMyCart();
            }
        }
    };

    static {
        //设置默认的刷新头部创建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            // Because the creator is set as a static default when this class loads, it applies to
            // any SmartRefreshLayout built afterwards that has no header of its own, not only this
            // screen's.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.seablue, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);//指定为经典Header
            }
        });
        //设置默认的加载更多底部创建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.seablue, android.R.color.white);//全局设置主题颜色
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);//指定为经典Footer
            }
        });
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(this, R.layout.activity_cheap, null);
        return view;
    }

    @Override
    protected void init() {
        // The receiver must be registered here, in init, so that the unregister call in onDestroy
        // has a matching registration.
        doRegistReceiver(true);
        loadView();
        // The listener must exist before loadData, because onReload passes it straight to
        // getLowPrice.
        loadRequestListener();
        loadData();
        loadListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doRegistReceiver(false);
    }

    private void loadView() {
        refreshView = (SmartRefreshLayout) findViewById(R.id.refresh_chep);
        listView = (RecyclerView) findViewById(R.id.rv_cheap);
        cartView = (CartView) findViewById(R.id.view_cart);
        headerTip = (TextView) findViewById(R.id.tv_cheap_header_tip);
        // Only pull-down refresh is offered; the whole list comes back in one response, with no
        // paging.
        refreshView.setEnableLoadmore(false);//禁止加载更多
        refreshView.setEnableRefresh(true);//启用刷新
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        // The adapter starts with null data and is filled only when a response arrives in
        // processResponse.
        adapter = new CheapAdapter(this, myApp.cartsManager, null);
        listView.setAdapter(adapter);
        setBasicTitle("今日低价");
    }

    private void loadRequestListener() {
        listener = new ResponseListener<LowPriceInfo>() {
            @Override
            protected void processResponse(LowPriceInfo response) {
                mDatas = response;
                // finishRefresh stops the pull spinner even when the load came from onReload
                // rather than from a pull.
                refreshView.finishRefresh();
                // An empty or null tip hides the header line. Otherwise the tip text is shown
                // above the list.
                if (TextUtils.isEmpty(response.tip)) {
                    headerTip.setVisibility(View.GONE);
                } else {
                    headerTip.setVisibility(View.VISIBLE);
                    headerTip.setText(mDatas.tip);
                }
                adapter.setDatas(mDatas);
                // The cart badge stays hidden until the first successful response, then is shown
                // with the current count.
                cartView.setVisibility(View.VISIBLE);
                updateMyCart();
            }
        };
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh reuses the same listener as the first load, so both paths
                // update the screen identically.
                HomeApi.getLowPrice(CheapActivity.this, listener);
            }
        });
    }

    private void loadData() {
        // The first load goes through onReload, so it shares one path with the retry offered by
        // the base class.
        onReload();
    }

    private void loadListener() {
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result_receiver extra is passed, so cart edits made there reach this screen
                // only through the cart-change broadcast.
                Intent intent = new Intent(CheapActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onReload() {
        super.onReload();
        // Unlike a pull-to-refresh, a reload shows the full loading layout while the request runs.
        mLoadingLayout.startLoading();
        HomeApi.getLowPrice(this, listener);
    }

    public void updateMyCart() {
        // Reads the total from the same cartsManager the adapter was given, so the badge and the
        // list agree.
        cartView.updateCartNum(myApp.cartsManager.getTotalCount());
    }

    /**
     * 注册或注销购物车更新广播
     */
    private void doRegistReceiver(boolean isBind) {
        if (isBind) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE");
            registerReceiver(cartReceiver, intentFilter);
        } else {
            unregisterReceiver(cartReceiver);
        }
    }
}
