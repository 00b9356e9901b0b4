/*
 * Shows the user centre screen: login state, avatar, shop name, phone, favourite and voucher
 * counts, points and an order shortcut row. Taps on those views open other screens.
 * onCreateContentView inflates the layout, and findViews wires the clickable views to onClick,
 * builds both controllers, registers a user-info-change receiver and draws the cached profile.
 * Profile data reaches refreshUI from the controller's handler message, from the receiver (cached
 * copy first, then the server copy through doRefreshRequest) and from the login and logout hooks.
 * refreshUI checks login first, so profile fields are written only while the controller reports a
 * logged-in user.
 */
package com.obrovel.shop.views.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovel.shop.R;
import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.api.base.ApiClientHelper;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.models.app.ConfigInfo;
import com.obrovel.shop.models.user.ProfileInfo;
import com.obrovel.shop.presenters.controllers.ConfigController;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.util.URLUtil;
import com.obrovel.shop.views.activity.FoodsGetLocationActivity;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MyCollActivity;
import com.obrovel.shop.views.activity.OrderActivity;
import com.obrovel.shop.views.activity.PointListActivity;
import com.obrovel.shop.views.activity.SettingActivity;
import com.obrovel.shop.views.activity.TradeActivity;
import com.obrovel.shop.views.activity.VoucherActivity;
import com.obrovel.shop.views.controllerview.share.ShareDialog;
import com.obrovel.shop.views.customview.dialog.AdviceJumpDialog;
import com.obrovel.shop.views.fragment.base.BasicFragment;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

/**
 * 我的，个人中心
 */
public class ProfileFragment extends BasicFragment implements View.OnClickListener {

    public static final String HELP_URL = "http://static.grocer.example/faq.html"; //用户帮助中心

    private ImageView setting;  //设置，
    private ImageView headPhoto; //头像
    private TextView phone, login, shopName, servicePhone, recommendTip;
    private TextView collNum, collShow, voucherNum, voucherShow;
    private RelativeLayout callLayout;
    private LinearLayout tradeLayout, addressLayout, recommendLayout, setLayout, adviceLayout, merchantVisit;

    //订单div
    private TextView payPre, evaluatePre, payCancel, paying, orderAll;

    //待评价红点
    private TextView red_evaluatePre;

    private TextView tv_point;
    private RelativeLayout iv_point_bg;

    private ProfileController mProfileController;
    private ConfigController mConfigController;
    /**
     * Number dialed by gotoPhoneCall. It starts empty and is replaced by service_phone each time
     * refreshUI draws a non-null profile for a logged-in user.
     */
    private String telphone = "";
    /**
     * Context of the layout inflater, captured in onCreateContentView and passed to the profile
     * request in doRefreshRequest.
     */
    private Context proContext;

    /**
     * Receives the results ProfileController posts, since findViews builds the controller with
     * this handler. Only MSG_REFRESH_INFO_SUCC is handled, and any other message code falls
     * through without effect.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // to get profileInfo successful
                case ProfileController.MSG_REFRESH_INFO_SUCC:
                    // 个人中心信息
                    profileInfo = (ProfileInfo) msg.obj;
                    refreshUI((ProfileInfo) msg.obj);

                    break;

            }
        }
    };

    /**
     * Last profile taken from the handler or the server reply. refreshUI draws from its argument
     * rather than from this field.
     */
    private ProfileInfo profileInfo; //记录个人信息数据

    /**
     * Besides looking up views, this does all the wiring: click listeners, both controllers and
     * receiver registration. It ends by drawing whatever profile the controller already holds.
     */
    private void findViews(View rootView) {
        headPhoto = (ImageView) rootView.findViewById(R.id.head_photo);
        phone = (TextView) rootView.findViewById(R.id.phone);
        login = (TextView) rootView.findViewById(R.id.login);
        collNum = (TextView) rootView.findViewById(R.id.tv_profile_collect_num);
        collShow = (TextView) rootView.findViewById(R.id.tv_profile_collect);
        voucherNum = (TextView) rootView.findViewById(R.id.tv_profile_voucher_num);
        voucherShow = (TextView) rootView.findViewById(R.id.tv_profile_voucher);
        recommendTip = (TextView) rootView.findViewById(R.id.tv_profile_recommend_tip);

        setting = (ImageView) rootView.findViewById(R.id.setting);
        shopName = (TextView) rootView.findViewById(R.id.tv_profile_shop);
        callLayout = (RelativeLayout) rootView.findViewById(R.id.call_layout);
        servicePhone = (TextView) rootView.findViewById(R.id.tv_profile_service_phone);
        tradeLayout = (LinearLayout) rootView.findViewById(R.id.ll_profile_trade);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_profile_address);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.ll_profile_recommend);
        setLayout = (LinearLayout) rootView.findViewById(R.id.ll_profile_set);
        adviceLayout = (LinearLayout) rootView.findViewById(R.id.ll_profile_advice);
        merchantVisit = (LinearLayout) rootView.findViewById(R.id.ll_profile_merchant_visit); // 商家评分

        // 订单div
        payPre = (TextView) rootView.findViewById(R.id.tv_profile_pay_pre);  //待支付
        evaluatePre = (TextView) rootView.findViewById(R.id.tv_profile_evaluate_pre); //待评价
        payCancel = (TextView) rootView.findViewById(R.id.tv_profile_pay_cancel); //订单取消
        paying = (TextView) rootView.findViewById(R.id.tv_profile_paying); //支付中
        orderAll = (TextView) rootView.findViewById(R.id.tv_profile_order_all); //查看全部

        //待评价红点
        red_evaluatePre = (TextView) rootView.findViewById(R.id.tv_profile_evaluate_pre_red);

        // 积分
        tv_point = (TextView) rootView.findViewById(R.id.tv_point);
        iv_point_bg = (RelativeLayout) rootView.findViewById(R.id.rl_profile_point_bg);

        setting.setOnClickListener(this);
        login.setOnClickListener(this);

        tradeLayout.setOnClickListener(this); //交易码
        addressLayout.setOnClickListener(this); //收货地址
        recommendLayout.setOnClickListener(this); //推荐朋友
        setLayout.setOnClickListener(this); //设置
        adviceLayout.setOnClickListener(this); //意见反馈
        merchantVisit.setOnClickListener(this); //商家评分

        collShow.setOnClickListener(this); //我的收藏
        voucherShow.setOnClickListener(this); //我的代金券

        iv_point_bg.setOnClickListener(this); //积分

        // 服务div
        servicePhone.setOnClickListener(this); //电话客服

        //订单div
        payPre.setOnClickListener(this);  //订单-待付款
        paying.setOnClickListener(this);  //订单-支付中
        payCancel.setOnClickListener(this);  //订单-取消
        orderAll.setOnClickListener(this);  //订单-查看全部
        evaluatePre.setOnClickListener(this);  //待评价

        // The controller posts to mHandler, which field initialisation has already created by the
        // time this runs.
        mProfileController = new ProfileController(mActivity, mHandler);
        mConfigController = new ConfigController();

        // Registered on the activity and removed in onDestroy. Until then, each broadcast with
        // this action redraws the cached profile and starts a server request.
        mActivity.registerReceiver(mUserInfoChangeReceiver,
                new IntentFilter("com.obrovel.shop.ACTION_USER_INFO_CHANGE"));

        refreshData();
    }

    @Override
    protected View onCreateContentView() {
        View v =  mActivity.getLayoutInflater().inflate(R.layout.fragment_profile, null);
        proContext = mActivity.getLayoutInflater().getContext();
        findViews(v);
        return v;
    }



    @Override
    protected void init() {
        super.init();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in findViews.
        mActivity.unregisterReceiver(mUserInfoChangeReceiver);
    }

    // 刷新用户数据
    private void refreshData() {
        // Notifies receivers of the cart-change action before the cached profile is drawn. The
        // broadcast carries no extras.
        mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
        // The cached profile may be null. refreshUI then only switches the layout by login state
        // and leaves the texts untouched.
        refreshUI(mProfileController.getProfileInfo());
    }

    //跳转到登录界面
    private void gotoLogin() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        // Handed to LoginActivity as "result_receiver". Its callback is empty, so the login result
        // is not acted on here. The screen updates through the login hook or the broadcast
        // instead.
        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
            }
        };
        intent.putExtra("result_receiver", resultReceiver);
        //为方便您查看个人信息，请验证手机
        intent.putExtra("title", "为方便您查看个人信息，请验证手机");
        startActivity(intent);
    }

    /**
     * 服务-拨打电话
     */
    private void gotoPhoneCall() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        // Before any profile is drawn the number is empty.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telphone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 意见反馈
     */
    private void gotoFeedBack(){
        AdviceJumpDialog.Builder dialog = new AdviceJumpDialog.Builder(mActivity);
        dialog.show();
    }

    /**
     * 跳转到代金券
     */
    private void gotoVoucher() {
        // 检测是否登录
        if (!mProfileController.isLogin()) {
            gotoLogin();
        } else {
            Intent intent = new Intent(mActivity, VoucherActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 跳转到我的地址
     */
    private void gotoAddress() {
        // 检测是否登录
        if (!mProfileController.isLogin()) {
            gotoLogin();
        } else {
            Intent intent = new Intent(mActivity, FoodsGetLocationActivity.class);
            startActivity(intent);
        }
    }

    //推荐朋友
    private void recommendFriends() {
        new ShareDialog(mActivity, false, false).show();
    }

    //设置
    private void gotoSetting() {
        // The application context only names the component here. The launch goes through the
        // activity, with a new-task flag added.
        Intent intent = new Intent(JiajiaApplication.getInstance(), SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    // 跳转我的收藏
    private void goToCollect() {
        Intent intent = new Intent(mActivity, MyCollActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onUserLogin() {
        // Draws the profile the controller holds now. If that is null, only the visibility
        // switches to the logged-in layout and the texts keep their previous values.
        refreshUI(mProfileController.getProfileInfo());
    }

    @Override
    protected void onUserLogout() {
        // With the controller no longer reporting a login, refreshUI shows the login button and
        // hides the avatar, phone and shop name. The counts and points keep their last text.
        refreshUI(null);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view identity. callLayout only gets here after refreshUI has set its
        // listener for a drawn profile. Both setting and setLayout open the settings screen.
        if (v == login) {
            gotoLogin();
        } else if (v == callLayout) { //拨打电话
            gotoPhoneCall();
        } else if(v == setting ){    //设置
            gotoSetting();
        }
        else if(v == addressLayout){  //跳转到地址
            gotoAddress();
        }
        else if(v == recommendLayout){  //推荐好友
            recommendFriends();
        }
        else if(v == setLayout){  //设置
            gotoSetting();
        }
        else if(v == adviceLayout){  //意见反馈
            gotoFeedBack();
        }
        else if(v == collShow){  //我的收藏
            goToCollect();
        }
        else if(v == voucherShow){  //代金券
            gotoVoucher();
        }
        else if(v == payPre){  //订单-待付款
            // Each order shortcut sends a state string as ORDER_STATE_KEY, and the all-orders
            // entry sends an empty string. What each code selects is decided by OrderActivity.
            checkOrder("5");
        }
        else if(v == paying){  //订单-支付中
            checkOrder("10");
        }
        else if(v == payCancel){  //订单-取消
            checkOrder("0");
        }
        else if(v == orderAll){  //订单-全部
            checkOrder("");
        } else if (v == evaluatePre) {   // 待评价
            checkOrder("41");
        } else if(v == tradeLayout) {  //交易码
            checkTrade();
        } else if (v == iv_point_bg) {  // 我的积分
            gotoPointDetail();
        } else if (v == merchantVisit) {  // 商家评分
            gotoMerchantVisit();
        } else if (v == servicePhone) {  //客服电话
            dial2Service();
        }
    }

    /**
     * Opens the visit evaluation page in the web view screen. The page URL is built by
     * ApiClientHelper and combined with its common request parameters by URLUtil.encodeParameters.
     * DATA_IS_NEED_LOGIN marks the page as needing a login.
     */
    private void gotoMerchantVisit() {
        Intent intent = new Intent(mActivity, ZmdjWebViewActivity.class);
        intent.putExtra("DATA_TITLE", "拜访评价");
        // 拜访评价
        String url_str = "http://shop.grocer.example/page/visit_evaluate";
        intent.putExtra("DATA_URL", URLUtil.encodeParameters(ApiClientHelper.buildUrl(url_str),
                ApiClientHelper.instance().getCommonUrlParams()));
        intent.putExtra("DATA_IS_NEED_LOGIN", true);
        startActivity(intent);
    }

    // 积分列表
    private void gotoPointDetail() {
        Intent intent = new Intent(mActivity, PointListActivity.class);
        startActivity(intent);
    }

    //客服电话
    private void dial2Service(){
        // Uses the number from the app config, not the one in the profile. With no config or an
        // empty service_phone, the tap does nothing.
        ConfigInfo configInfo = mConfigController.getConfigInfo();
        if(configInfo != null && !TextUtils.isEmpty(configInfo.service_phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + configInfo.service_phone));
            startActivity(intent);
        }
    }

    /**
     * 打开交易
     */
    private void checkTrade() {
        startActivity(new Intent(mActivity, TradeActivity.class));
    }

    /**
     * 订单各状态跳转
     */
    private void checkOrder(String state){
        Intent intent = new Intent(mActivity, OrderActivity.class);
        intent.putExtra("ORDER_STATE_KEY", state);
        startActivity(intent);
    }

    //刷新界面
    private void refreshUI(ProfileInfo _profileInfo) {
        // Login state decides visibility first. Profile fields are written only when a logged-in
        // user also comes with a non-null profile.
        if (mProfileController.isLogin()) {

            login.setVisibility(View.GONE);
            headPhoto.setVisibility(View.VISIBLE);
            phone.setVisibility(View.VISIBLE);
            shopName.setVisibility(View.VISIBLE);

            if (_profileInfo != null) {
                //赋值个人中心信息
                telphone = _profileInfo.service_phone;
                // The call row gets its listener only here, so it does not respond to taps until a
                // profile has been drawn.
                callLayout.setOnClickListener(this); //拨打电话

                if (mProfileController == null)
                    mProfileController = new ProfileController(mActivity, new Handler());

                // When the controller reports the test base URL, the shop name gets a
                // test-environment suffix appended to the merchant name.
                if (mProfileController.isBaseUrlTest()) {
                    shopName.setText(_profileInfo.merchant_name + "——测试环境");
                } else {
                    shopName.setText(_profileInfo.merchant_name);
                }

                phone.setText(_profileInfo.mobile);
                // For example, favorite_num 3 shows "3件商品" and voucher_num 2 shows "2张可用".
                collNum.setText(_profileInfo.favorite_num + "件商品");
                voucherNum.setText(_profileInfo.voucher_num + "张可用");
                recommendTip.setText(_profileInfo.share_tip);

                //load avatar
                MyGlide.loadCircleImage(ProfileFragment.this, _profileInfo.avatar, headPhoto, R.drawable.profile_icon_head_photo);

                // 待评价红点
                if (_profileInfo.unevaluate_num > 0) {
                    red_evaluatePre.setVisibility(View.VISIBLE);
                } else {
                    red_evaluatePre.setVisibility(View.GONE);
                }

                // 积分
                tv_point.setText(_profileInfo.credit_num);
            }
        } else {
            login.setVisibility(View.VISIBLE);
            headPhoto.setVisibility(View.GONE);
            phone.setVisibility(View.GONE);
            shopName.setVisibility(View.GONE);
        }
    }

    /**
     * 获取服务器数据并刷新
     */
    private void doRefreshRequest() {
        // Asks the server for a fresh profile. Only a non-null reply with code 0 replaces
        // profileInfo and is drawn. Any other reply, or a request error, leaves the screen as it
        // was.
        ProfileApi.getProfileInfo(proContext, new Response.Listener<ProfileInfo>() {
            @Override
            public void onResponse(ProfileInfo response) {
                if (response != null && response.code == 0) {
                    profileInfo = response;
                    refreshUI(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    // 监听个人信息变化
    private BroadcastReceiver mUserInfoChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Draws the cached copy at once so the screen reacts immediately. It then requests the
            // server copy, which redraws the screen again when it succeeds.
            refreshUI(mProfileController.getProfileInfo());
            //更新数据
            doRefreshRequest();
        }
    };

}
