/*
 * Shows promotional goods in a three-column grid with pull-to-refresh and a floating cart badge.
 * The first load goes through onReload and shows the loading layout, while a pull-down sends the
 * same request without it. Both paths share one ResponseListener. That listener hands the data to
 * the adapter, reveals the cart view and refreshes the badge. A broadcast receiver, registered in
 * init and unregistered in onDestroy, redraws the grid and badge whenever the cart-change action
 * is sent.
 */
package com.obrovel.shop.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.models.goods.ActivitiesInfo;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.ActivitiesAdapter;
import com.obrovel.shop.views.controllerview.cart.CartView;

public class ActivitiesActivity extends BasicActivity {

    private SmartRefreshLayout refreshView;
    private RecyclerView listView;
    private CartView cartView;
    private ActivitiesAdapter adapter;

    /**
     * Created in loadRequestListener and reused by every request, so it must exist before onReload
     * first runs.
     */
    private ResponseListener<ActivitiesInfo> listener;
    private ActivitiesInfo mDatas = null;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Gives the pull-down header a sea-blue background with white text and icons.
                layout.setPrimaryColorsId(R.color.seablue, android.R.color.white);
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }


    @Override
    public View onCreateView() {

        return View.inflate(this, R.layout.activity_often_buy, null);
    }

    @Override
    protected void init() {
        // Registers the receiver before any data arrives so that cart changes made while loading
        // are not missed.
        doRegistReceiver(true);
        setBasicTitle("活动专区");

        loadView();
        // Must precede loadData: onReload passes the listener field, which would still be null
        // otherwise.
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
        refreshView = (SmartRefreshLayout) findViewById(R.id.refresh_often);
        listView = (RecyclerView) findViewById(R.id.rv_often);
        cartView = (CartView) findViewById(R.id.view_cart);

        // Pull-to-load-more is off because the whole list comes back in one response; only
        // pull-down refresh is enabled.
        refreshView.setEnableLoadmore(false);
        refreshView.setEnableRefresh(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(gridLayoutManager);
        // The adapter shares the app-wide cart manager, which is why a cart-change broadcast only
        // needs notifyDataSetChanged to redraw item quantities.
        adapter = new ActivitiesAdapter(this, myApp.cartsManager);
        listView.setAdapter(adapter);
    }

    private void loadRequestListener() {
        listener = new ResponseListener<ActivitiesInfo>() {
            @Override
            protected void processResponse(ActivitiesInfo response) {
                // Stops the pull-down spinner. The call also comes through here after the first
                // load from onReload.
                refreshView.finishRefresh();
                mDatas = response;
                adapter.setDatas(mDatas);
                // The cart view is revealed only after the first successful response.
                cartView.setVisibility(View.VISIBLE);
                updateMyCart();
            }
        };
        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                ProfileApi.getActivityGoods(ActivitiesActivity.this, listener);

            }
        });
    }

    private void loadData() {
        onReload();
    }

    private void loadListener() {
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent goCar = new Intent(ActivitiesActivity.this, CartActivity.class);
                startActivity(goCar);
            }
        });
    }

    private void doRegistReceiver(boolean isBind) {
        if (isBind) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE");
            registerReceiver(cartReceiver, filter);
        } else {
            unregisterReceiver(cartReceiver);
        }
    }

    /**
     * Set up as a field initializer, so it already exists when init calls doRegistReceiver(true).
     * The action string must match the one used at registration.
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


    public void updateMyCart() {
        // The badge shows the cart manager's total item count, not the number of distinct goods.
        cartView.updateCartNum(myApp.cartsManager.getTotalCount());
    }

    @Override
    protected void onReload() {
        mLoadingLayout.startLoading();
        ProfileApi.getActivityGoods(this, listener);
    }
}
