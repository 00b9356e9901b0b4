/*
 * Shows one supplier's goods page. init registers a cart-change receiver, binds the views, blurs a
 * default header image and reads the supplier id and name from the launching intent. It then loads
 * data: with a supplier id it first syncs the local cart through CartApi and asks MainController
 * for the supplier sort info only if that sync succeeds. Without an id it asks MainController
 * directly with an empty string. Results arrive as messages on mHandler, which switches between
 * the loading, error and data layouts and passes the RecommendInfo to ShopGoods2. Scrolling fades
 * a white header overlay and swaps the back arrow and search frame between light and dark
 * variants.
 */
package com.obrovel.shop.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.api.CartApi;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.cart.CartSyncInfo;
import com.obrovel.shop.models.shop.RecommendInfo;
import com.obrovel.shop.models.shop.ShopInfo;
import com.obrovel.shop.presenters.controllers.IndexController;
import com.obrovel.shop.presenters.controllers.MainController;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.util.StatusBarUtil;
import com.obrovel.shop.views.Widget.ErrorLayout;
import com.obrovel.shop.views.Widget.LoadingLayout;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.controllerview.sort.ShopGoods2;
import com.obrovel.shop.views.customview.scroll.CustomScrollView;

import net.qiujuer.genius.blur.StackBlur;

/**
 * 供应商分类页
 */

public class SupplierSortActivity extends BasicActivity
{
    /**
     * The loading, error and data layouts are toggled together by doRequestState, doErrorState and
     * the initial-success branch of mHandler, so that normally only one of them is visible.
     */
    private ErrorLayout mRefreshErrorLayout;
    private View mDataLayout;
    private LoadingLayout mLoadingLayout;

    private TextView tv_supplier_search;
    private ImageView mBackView;
    private View mViewWhite;
    private CustomScrollView mScrollView;
    private RelativeLayout rlsupplierhead;

    private MainController mMainController;
    private IndexController mIndexController;
    private ProfileController mProfileController;

    /**
     * Rebuilt on every loadData call from mMainController and the root view group. It receives
     * each RecommendInfo from mHandler and redraws the cart when mReceiver gets a cart-change
     * broadcast.
     */
    public ShopGoods2 shopGoods;

    public String sort_fragment_stc_id = "";
    public String sort_fragment_stc_name = "";

    private RecommendInfo mRecommendInfo;
    private ViewGroup mRootViewGroup;
    /**
     * Replaced in loadData by the intent extra, which is null when the extra is absent;
     * refreshPage treats null and empty the same way.
     */
    private String cooperater_id    = "";
    private String cooperaterName = "";
    private ImageView statusImg;

    @Override
    public View onCreateView()
    {
        return getLayoutInflater().inflate(R.layout.activity_supplier_sort, null);
    }

    /**
     * The default Handler constructor binds to the looper of the creating thread, here the main
     * thread, so the view updates below run on the UI thread. All three controllers share this
     * handler. Only the four MainController codes below are acted on; any other what value falls
     * through the switch untouched.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // On initial-load success the loading animation is stopped and the data layout is
                // revealed before the result is displayed.
                case MainController.MSG_GET_RECOMMEND_INFO_SUCC:
                    mLoadingLayout.stopLoading();
                    mLoadingLayout.setVisibility(View.GONE);
                    mRefreshErrorLayout.setVisibility(View.GONE);
                    mDataLayout.setVisibility(View.VISIBLE);
                    mRecommendInfo = (RecommendInfo) msg.obj;
                    // The store id is overwritten on the received object itself. msg.obj and
                    // mRecommendInfo are the same reference, so the next line passes the altered
                    // value to ShopGoods2 as well.
                    mRecommendInfo.store.store_id = "x007";
                    shopGoods.setRecommendInfo((RecommendInfo) msg.obj,cooperater_id);
                    break;
                // The error layout is shown first. handleFilter from BasicActivity gets the first
                // look at the failure object; when it returns true, no toast is shown here.
                case MainController.MSG_GET_RECOMMEND_INFO_FAIL:
                    doErrorState();
                    if (!handleFilter(msg.obj))
                    {
                        if (msg.obj instanceof ServerException)
                        {
                            ServerException svrEx = (ServerException) msg.obj;
                            // 错误码为10时，将当前店铺状态置为0
                            if (svrEx.getCode() == 10)
                            {
                                ShopInfo shopInfo = myApp.cartsManager.getCurrentStore();
                                if (shopInfo != null)
                                {
                                    shopInfo.store_state = "0";
                                }
                            }
                            // A server error shows the server's own message. Any other failure
                            // object falls to the generic network branch below.
                            showToast(svrEx.getMsg());
                        }
                        else
                        {
                            mRefreshErrorLayout.setNetError(true);
                            showToast("加载失败");
                        }
                    }
                    break;
                // Unlike the initial load, a refresh success leaves the layout visibility as it is
                // and only toasts and redisplays the data.
                case MainController.MSG_GET_RECOMMEND_INFO_REFRESH_SUCC:
                    showToast("刷新成功");
                    mRecommendInfo = (RecommendInfo) msg.obj;

                    mRecommendInfo.store.store_id = "x007";
                    shopGoods.setRecommendInfo(mRecommendInfo,cooperater_id);

                    break;

                // Refresh failures keep the current content on screen and only report the error;
                // the error layout is never shown on this path.
                case MainController.MSG_GET_RECOMMEND_INFO_REFRESH_FAIL:
                    if (!handleFilter(msg.obj))
                    {
                        if (msg.obj instanceof ServerException)
                        {
                            ServerException svrEx = (ServerException) msg.obj;
                            // 错误码为10时，将当前店铺状态置为0
                            if (svrEx.getCode() == 10)
                            {
                                ShopInfo shopInfo = myApp.cartsManager.getCurrentStore();
                                if (shopInfo != null)
                                {
                                    shopInfo.store_state = "0";
                                }
                            }
                            showToast(svrEx.getMsg());
                        }
                        else
                        {
                            showToast("加载失败");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The order matters. loadView must bind the views before configStatusBarState and loadData use
     * them, and loadData creates mMainController before the retry listener can call refreshPage.
     */
    @Override
    protected void init()
    {
        registReceiver(true);
        loadView();
        configStatusBarState();
        loadData();
        loadListener();
    }

    /**
     * Called with true once in init and with false once in onDestroy. Unregistering a receiver
     * that was never registered throws IllegalArgumentException, so these two calls must stay
     * paired.
     */
    private void registReceiver(boolean isRegist)
    {
        if (isRegist)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE");
            registerReceiver(mReceiver, intentFilter);
        }
        else
        {
            unregisterReceiver(mReceiver);
        }
    }

    private void loadView()
    {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_supplier);
        mRefreshErrorLayout = (ErrorLayout) findViewById(R.id.error_supplier);
        rlsupplierhead = (RelativeLayout) findViewById(R.id.rl_supplier_head);
        mRootViewGroup = (ViewGroup) findViewById(R.id.activity_supplier_sort);
        mDataLayout = findViewById(R.id.include_supplier_date);
        statusImg = (ImageView) findViewById(R.id.iv_supplier_status_img);
        mViewWhite = findViewById(R.id.view_supplier_status_white);
        mBackView = (ImageView) findViewById(R.id.iv_supplier_back);
        tv_supplier_search = (TextView) findViewById(R.id.tv_supplier_supplier_search);
        mScrollView = (CustomScrollView) findViewById(R.id.scroll_supplier_sort);


        // The error layout is preset as a network error with a refresh action, whatever the actual
        // cause of a failure.
        mRefreshErrorLayout.setErrorImg(R.drawable.emptypage_icon_wifi);
        mRefreshErrorLayout.setErrorMsg("网络不给力");
        mRefreshErrorLayout.setFixActionTitle("刷新");
    }

    /**
     * 配置头部背景图
     */
    private void configStatusBarState()
    {
        // The default supplier image is decoded and blurred with radius 20, and the result fills
        // the header behind the translucent status bar set on the next lines.
        Bitmap statusBitmap = StackBlur.blurNatively(BitmapFactory.decodeResource(getResources(), R.drawable.ic_supplier_default), 20, false);
        statusImg.setImageBitmap(statusBitmap);
        StatusBarUtil.setTranslucentByView(this);
    }

    private void loadData()
    {
        // getStringExtra returns null for a missing extra. The header name is only replaced when
        // the value is non-empty; otherwise the layout's default text stays.
        cooperater_id = getIntent().getStringExtra("cooperater_id");
        cooperaterName = getIntent().getStringExtra("cooperater_name");
        if (!TextUtils.isEmpty(cooperaterName))
        {
            TextView tv_supplier_header_supplier_name = (TextView) findViewById(R.id.tv_supplier_header_supplier_name);
            tv_supplier_header_supplier_name.setText(cooperaterName);
        }

        // The null checks create each controller only once, even if loadData runs again. All of
        // them report back through mHandler.
        if (mMainController == null)
        {
            mMainController = new MainController(this, mHandler);
        }
        if(mIndexController == null){
            mIndexController = new IndexController(this,mHandler);
        }

        if (mProfileController == null)
        {
            mProfileController = new ProfileController(this, mHandler);
        }

        shopGoods = new ShopGoods2(SupplierSortActivity.this, mMainController,mRootViewGroup);

        // Starts the first request, so the loading layout shows as soon as the page opens.
        refreshPage();
    }

    private void loadListener()
    {
        mRefreshErrorLayout.setFixActionLisener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The retry action repeats the whole sequence of cart sync followed by the
                // supplier request.
                refreshPage();
            }
        });

        // 根据滚动距离调整顶部遮罩透明度
        mScrollView.setScrollViewListener(new CustomScrollView.ScrollViewListener()
        {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy)
            {
                // The header range is 155 dp converted to pixels by DisplayUtil. The worked
                // examples below assume it yields 310 px.
                float totalHeight = DisplayUtil.dip2px(SupplierSortActivity.this, 155);
                if (y == 0)
                {
                    mViewWhite.setAlpha(0.0f);
                }
                else if (y < totalHeight)
                {
                    // Alpha rises linearly from 0 at y = 0 to 1 at y = totalHeight. For example,
                    // with totalHeight = 310, y = 155 gives 0.5 and y = 200 gives about 0.645.
                    float alpha = 1.0f / totalHeight * y;
                    // Strictly above 0.5 the dark arrow and frame are used, so y = 155 in the
                    // example above still gets the light variants. At y = 0 and past totalHeight
                    // the icons are not touched and keep their last in-range state.
                    if(alpha >0.5)
                    {
                        mBackView.setImageResource(R.drawable.ic_arrow_left_black);
                        tv_supplier_search.setBackground(getResources().getDrawable(R.drawable.bg_supplier_search_frame_dark));
                    }
                    else
                    {
                        mBackView.setImageResource(R.drawable.ic_arrow_left_white);
                        tv_supplier_search.setBackground(getResources().getDrawable(R.drawable.bg_supplier_search_frame_light));
                    }
                    LogUtils.d(">>>>  alpha值为：  " + y + "   totalHeight值为：" + totalHeight + "   当前y值为：" + y);
                    mViewWhite.setAlpha(alpha);
                }
                else
                {
                    // Past the header range the overlay stays fully opaque.
                    mViewWhite.setAlpha(1.0f);
                }
            }
        });

    }

    private void refreshPage()
    {
        // The loading state is entered before either branch, so every path must end in a handler
        // message or in doErrorState to leave it.
        doRequestState();
        if(cooperater_id != null&&!"".equals(cooperater_id)){
            // With a supplier id, the cart in cartsManager is synced with the server before the
            // supplier data is requested.
            CartApi.syncCart(SupplierSortActivity.this, myApp.cartsManager.getSubmitGoodsList(), "0",  new Response.Listener<CartSyncInfo>(){
                @Override
                public void onResponse(CartSyncInfo cartSyncInfo)
                {
                    // Only a non-null response with code 0 counts as a successful sync; only then
                    // is the supplier sort info requested.
                    if(cartSyncInfo!=null&&cartSyncInfo.code==0){
                        mMainController.getSupplierSortInfo(cooperater_id);
                    }else{
                        doErrorState();
                        // A null response shows the error layout with no toast, because there is
                        // no message to display.
                        if (cartSyncInfo != null)
                        {
                            ToastBox.showBottom(SupplierSortActivity.this,cartSyncInfo.msg);
                        }
                    }
                }
            }, new Response.ErrorListener(){

                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // A Volley transport error gets the same error layout plus a generic network
                    // toast.
                    doErrorState();
                    ToastBox.showBottom(SupplierSortActivity.this,"网络错误~");
                }
            }
        );}else {
            // Without a supplier id the cart sync is skipped and an empty id is requested.
            mMainController.getSupplierSortInfo("");
        }
    }

    private void doRequestState()
    {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mRefreshErrorLayout.setVisibility(View.GONE);
        mDataLayout.setVisibility(View.GONE);
        mLoadingLayout.startLoading();
    }

    private void doErrorState()
    {
        mLoadingLayout.stopLoading();
        mLoadingLayout.setVisibility(View.GONE);
        mRefreshErrorLayout.setVisibility(View.VISIBLE);
        mRefreshErrorLayout.setNetError(true);
        mDataLayout.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregisters after the base class teardown, matching the registration made in init.
        registReceiver(false);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each cart-change broadcast makes shopGoods redraw its cart display.
            shopGoods.refreshCartShow2();

        }
    };


}
