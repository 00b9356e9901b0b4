/*
 * Shows a pull-to-refresh list of hot-selling goods, with an optional header image and a cart
 * button whose count follows cart-change broadcasts. init registers the cart receiver, wires the
 * views, builds one shared response listener and then starts the first request through onReload.
 * Both the first load and each pull-down refresh go through that listener: it stores the response
 * in mDatas, stops the refresh spinner, restyles the page, fills the adapter and shows the cart.
 * The static block sets header and footer builders for every SmartRefreshLayout created afterwards
 * in the process, not only this screen's.
 */
package com.obrovel.shop.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kevin.wraprecyclerview.WrapRecyclerView;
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
import com.ixmenix.utils.SysUtils;
import com.obrovel.shop.R;
import com.obrovel.shop.api.HomeApi;
import com.obrovel.shop.models.home.HotSaleInfo;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.HotSaleAdapter;
import com.obrovel.shop.views.controllerview.cart.CartView;

public class HotSaleActivity extends BasicActivity {

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Runs each time a layout builds its header, so the colours are applied per layout
                // rather than once.
                layout.setPrimaryColorsId(R.color.seablue, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                layout.setPrimaryColorsId(R.color.seablue, android.R.color.white);//全局设置主题颜色
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }


    private SmartRefreshLayout refreshView;
    private WrapRecyclerView listView;
    private CartView cartView;

    // 头部广告
    private ImageView imageView;

    /**
     * Gets the application's cart manager, so rows and the cart badge read the same cart state
     * that the broadcast handler redraws from.
     */
    private HotSaleAdapter adapter;
    private ResponseListener<HotSaleInfo> listener;
    /**
     * Last successful response; it stays null until the first reply, and refreshUI does nothing
     * while it is null.
     */
    private HotSaleInfo mDatas;

    @Override
    public View onCreateView() {

        View view = View.inflate(this, R.layout.activity_hot_sale, null);

        return view;
    }

    @Override
    protected void init() {
        // Register first and load afterwards: loadRequestListener must run before loadData,
        // because onReload passes the listener field and would otherwise hand the request a null
        // listener. loadView must run before loadRequestListener, which attaches to refreshView.
        doRegistReceiver(true);
        loadView();
        loadRequestListener();
        loadData();
        loadListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in init; unregisterReceiver throws IllegalArgumentException
        // if the receiver was never registered.
        doRegistReceiver(false);
    }

    @Override
    protected void onReload() {

        super.onReload();

        // Shows the inherited loading state before the request is sent; the first load also comes
        // through here, so it shares the retry path.
        mLoadingLayout.startLoading();

        HomeApi.getHotSaleGoods(HotSaleActivity.this, listener);
    }

    private void loadView() {

        this.refreshView = (SmartRefreshLayout) findViewById(R.id.refresh_hot_sale);
        this.listView = (WrapRecyclerView) findViewById(R.id.rv_hot_sale);
        this.cartView = (CartView) findViewById(R.id.view_cart);

        // Only pull-down refresh is enabled, because the whole list arrives in one response and
        // nothing is paged.
        this.refreshView.setEnableLoadmore(false);
        this.refreshView.setEnableRefresh(true);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);// 设置垂直布局
        listView.setLayoutManager(layoutManager2);

        // The adapter starts without data; it is filled later through setDatas when the response
        // arrives.
        this.adapter = new HotSaleAdapter(this, myApp.cartsManager, null);
        this.listView.setAdapter(adapter);

        // The header image is built in code at a fixed 170dp height and stays hidden until a
        // response carries head_image.
        this.imageView = new ImageView(this);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int height = SysUtils.getDeviceWidth(this) / 375 * 170;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 170));
        this.imageView.setLayoutParams(params);
        this.imageView.setVisibility(View.GONE);
        this.listView.addHeaderView(imageView);

        setBasicTitle("热销排行");
    }

    private void loadRequestListener() {

        this.listener = new ResponseListener<HotSaleInfo>() {
            @Override
            protected void processResponse(HotSaleInfo response) {

                // Steps run in this order: the spinner stops whether the request came from the
                // first load or a pull, the header is styled before rows are bound, and the cart
                // is shown only once data exists.
                mDatas = response;

                refreshView.finishRefresh();

                refreshUI();

                adapter.setDatas(mDatas);

                cartView.setVisibility(View.VISIBLE);
                updateMyCart();
            }
        };

        this.refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Reuses the same listener, so a pull-down refresh takes exactly the same path as
                // the first load.
                HomeApi.getHotSaleGoods(HotSaleActivity.this, listener);
            }
        });
    }

    private void loadData() {

        onReload();
    }

    private void loadListener() {

        this.cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到购物车
                Intent intent = new Intent(HotSaleActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Listens for the same action string that doRegistReceiver registers; any other action is
     * ignored.
     */
    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE".equals(intent.getAction())) {

                // Redraws the rows so they show the new quantities from the shared cart manager,
                // then refreshes the badge.
                adapter.notifyDataSetChanged();
                updateMyCart();
            }
        }
    };

    public void updateMyCart() {
        cartView.updateCartNum(myApp.cartsManager.getTotalCount());
    }

    /**
     * 注册广播接收者
     */
    private void doRegistReceiver(boolean doRegist) {

        // true registers the receiver and false unregisters it; each call with true must be
        // matched by one call with false.
        if (doRegist) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE");
            registerReceiver(cartReceiver, intentFilter);
        } else {
            unregisterReceiver(cartReceiver);
        }
    }

    private void refreshUI() {

        if (mDatas != null) {

            if (!TextUtils.isEmpty(mDatas.bg_color)) {
                // Color.parseColor takes forms such as "#FF5A00" (opaque) or "#80FF5A00" (with
                // alpha) and throws IllegalArgumentException on other text. If bg_color is empty,
                // the previous background stays.
                findViewById(R.id.activity_hot_sale).setBackgroundColor(Color.parseColor(mDatas.bg_color));
            }

            // The header follows each response: a later reply without head_image hides it again.
            if (!TextUtils.isEmpty(mDatas.head_image)) {
                this.imageView.setVisibility(View.VISIBLE);
                MyGlide.loadImage(this, mDatas.head_image, this.imageView, R.drawable.ic_home_banner_default);
            } else {
                this.imageView.setVisibility(View.GONE);
            }
        }
    }
}
