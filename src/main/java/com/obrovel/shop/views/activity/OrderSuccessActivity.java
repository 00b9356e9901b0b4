/*
 * Shows the screen after an order is placed: a supplier list under a header that holds a banner,
 * two navigation buttons and a pending-review entry. init builds the header, wires the listeners
 * and then calls onReload, which requests the after-order data with responseListener. The response
 * handed to processResponse is stored in mData, and refreshUI updates the banner, the entry and
 * the list from it. The click handlers read mData, so banner clicks do nothing until a response
 * with banners has arrived.
 */
package com.obrovel.shop.views.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.obrovel.shop.R;
import com.obrovel.shop.api.OrderApi;
import com.obrovel.shop.models.home.BannerInfo;
import com.obrovel.shop.models.order.AfterOrderInfo;
import com.obrovel.shop.util.JumpUtil;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.SupplierAdapter;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

public class OrderSuccessActivity extends BasicActivity {

    private TextView mainPage;
    private TextView orderCheck;
    private TextView orderMsg;
    private TextView orderTitle;
    private ImageView orderIcon;
    private View headerView;
    private TextView supplierTip;
    private Banner banner;
    private RelativeLayout preOrderContainer;
    private SupplierAdapter adapter;
    private ListView listView;

    // 接口返回数据
    private AfterOrderInfo mData = null;

    // 数据监听
    private ResponseListener<AfterOrderInfo> responseListener = null;


    @Override
    public View onCreateView() {
        View view = View.inflate(this, R.layout.activity_order_success, null);
        return view;
    }

    @Override
    protected void init() {
        setBasicTitle("下单成功");
        setBtnBackShowState(false);

        // The header is inflated without a parent, and its views are looked up on it rather than
        // on the activity, because it only joins the screen through addHeaderView.
        headerView = View.inflate(this, R.layout.layout_order_success_header, null);
        orderIcon = (ImageView) headerView.findViewById(R.id.iv_order_success_icon);
        orderTitle = (TextView) headerView.findViewById(R.id.tv_order_success_title);
        orderMsg = (TextView) headerView.findViewById(R.id.tv_order_success_msg);
        orderCheck = (TextView) headerView.findViewById(R.id.tv_order_success_order_check);
        mainPage = (TextView) headerView.findViewById(R.id.tv_order_success_go_main);
        supplierTip = (TextView) headerView.findViewById(R.id.tv_order_success_supplier_tip);
        banner = (Banner) headerView.findViewById(R.id.banner_order_success);
        preOrderContainer = (RelativeLayout) headerView.findViewById(R.id.rl_order_success_order_pre_container);
        listView = (ListView) findViewById(R.id.lv_order_success);

        // The header is added before setAdapter, which older Android versions require for ListView
        // headers; the adapter starts with no data and is filled later by refreshUI.
        listView.addHeaderView(headerView);
        adapter = new SupplierAdapter(this, null);
        listView.setAdapter(adapter);

        // configBanner sets the image loader before any images are given to the banner, and
        // loadListener must run before onReload, since onReload passes responseListener to the
        // request and would otherwise pass null.
        configBanner();
        loadListener();
        onReload();
    }

    @Override
    protected void onReload() {
        // Shows the loading state and fires the request; the result comes back only through
        // responseListener.
        showLoading();
        OrderApi.afterOrder(this, responseListener);
    }

    private void configBanner() {
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each banner entry is loaded by Glide, with the default banner drawable shown
                // until the image arrives.
                Glide.with(context)
                        .load(path)
                        .placeholder(R.drawable.ic_home_banner_default)
                        .into(imageView);
            }
        });
        banner.setBannerStyle(1);
        // Pages advance automatically every 3000 ms.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        banner.isAutoPlay(true);
    }

    private void refreshUI() {
        processBanner();


        // The pending-review entry is hidden only when the count is exactly zero; any other value,
        // including a negative one, shows it.
        if(mData.wait_evalute_num == 0) {
            preOrderContainer.setVisibility(View.GONE);
        } else {
            preOrderContainer.setVisibility(View.VISIBLE);
        }

        // 数据不足隐藏
        listView.setVisibility(View.VISIBLE);
        // With a null or empty supplier list the tip is hidden but setData is not called, so a
        // reload that returns no suppliers leaves the earlier rows in the adapter.
        if(mData.cooperater_list != null && mData.cooperater_list.size() > 0) {
            supplierTip.setVisibility(View.VISIBLE);
            adapter.setData(mData.cooperater_list);
        } else {
            supplierTip.setVisibility(View.GONE);
        }
    }

    private void loadListener() {
        responseListener = new ResponseListener<AfterOrderInfo>() {

            @Override
            public void onResponse(AfterOrderInfo response) {
                // Banners are split only for a non-null response whose code is 0, and this is done
                // before the response goes to the base listener, so that bannerUrls is ready for
                // processBanner.
                if(response != null && response.code == 0) {
                    response.splitBanners();
                }
                super.onResponse(response);
            }

            @Override
            protected void processResponse(AfterOrderInfo response) {
                mData = response;
                refreshUI();
            }
        };
        orderCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order list with no state extra, while the pending-review entry opens
                // it with ORDER_STATE_KEY set to "41".
                Intent intent = new Intent(OrderSuccessActivity.this, OrderActivity.class);
                startActivity(intent);
                finish(false);
            }
        });
        mainPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jump(OrderSuccessActivity.this, "7", null);
                finish(false);
            }
        });
        preOrderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderSuccessActivity.this, OrderActivity.class);
                intent.putExtra("ORDER_STATE_KEY", "41");
                startActivity(intent);
                finish(false);
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position is used directly as an index into mData.banner; only entries with
                // jump_form 3 open the in-app web view, and every other value is ignored.
                if (mData != null
                        && mData.banner != null && mData.banner.size() > 0) {
                    int index = position;
                    BannerInfo info = mData.banner.get(index);
                    switch (info.jump_form) {
                        case 3:  // H5 连接

                            // H5 内部连接
                            Intent intent = new Intent(OrderSuccessActivity.this, ZmdjWebViewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("DATA_TITLE", info.title);
                            intent.putExtra("DATA_URL", info.extra_data);
                            // A need_login of 1 sends true; any other value sends false.
                            if(info.need_login == 1) {
                                intent.putExtra("DATA_IS_NEED_LOGIN", true);
                            } else {
                                intent.putExtra("DATA_IS_NEED_LOGIN", false);
                            }
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 广告设置
     */
    private void processBanner() {
        // On each refresh with URLs the banner is shown, given the images and started again; when
        // there is no data or no URLs it is hidden.
        if(mData != null
                && mData.bannerUrls != null
                && mData.bannerUrls.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setImages(mData.bannerUrls);
            banner.start();
        } else {
            banner.setVisibility(View.GONE);
        }
    }
}
