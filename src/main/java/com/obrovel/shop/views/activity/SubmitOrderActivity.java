/*
 * Shows the order-confirmation screen for the cart items passed in the "items" intent extra. The
 * items are posted to the server through OrderController.postPreSubmitOrder, and every reply
 * arrives at mHandler. A successful reply becomes mPreSubmitOrder, which fillData renders as
 * goods, fees, voucher, address, delivery-time picker and payment mode. Changing the voucher or
 * payment method calls onRefreshState, which re-posts the pre-submit with the current mVoucherId
 * and mPayment. The submit button goes through doSubmit, which needs expressTime and blocks repeat
 * taps with isOrderPosting. The handler then either opens payment or the success screen, or reacts
 * to server error codes by forcing a resubmit, refreshing delivery times or reloading.
 */
package com.obrovel.shop.views.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pickerview.OptionsPopupWindow;
import com.ixmenix.utils.DialogUtils;
import com.ixmenix.utils.Jackson;
import com.obrovel.shop.R;
import com.obrovel.shop.api.base.ApiClientHelper;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.managers.cart.SubmitGoodsInfo;
import com.obrovel.shop.models.activity.Voucher;
import com.obrovel.shop.models.cart.CartSyncInfo;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.goods.Subs;
import com.obrovel.shop.models.order.ExpressTime;
import com.obrovel.shop.models.order.OrderDetail;
import com.obrovel.shop.models.order.PreSubmitOrder;
import com.obrovel.shop.models.order.ReceiverAddress;
import com.obrovel.shop.models.shop.ShopInfo;
import com.obrovel.shop.presenters.controllers.IndexController;
import com.obrovel.shop.presenters.controllers.MainController;
import com.obrovel.shop.presenters.controllers.OrderController;
import com.obrovel.shop.storages.dao.HistoryDao;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.views.Widget.LiveAreaSuggestPopuWindow;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.EditHistoryAdapter;
import com.obrovel.shop.views.adapter.VoucherAdapter;
import com.obrovel.shop.views.controllerview.order.FullGiveSubmitItemView;
import com.obrovel.shop.views.customview.dialog.SelectVoucherDialog;
import com.obrovel.shop.views.customview.footer.FoldFooter;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;
import com.obrovel.shop.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as a click listener but its own onClick is empty; the clicks that
 * matter are wired through anonymous listeners in setListener, refreshVoucher and fillData.
 */
public class SubmitOrderActivity extends BasicActivity implements View.OnClickListener{
    //折叠时最多显示的商品条目数
    private static final int GOODS_COUNT_LIMIT_HINT_NUM = 3;
    //导航到提交订单页面需要提交的列表数据
    private List<SubmitGoodsInfo> submitGoodsInfos;//传递过来的购物车数据，即商品数据信息

    /**
     * Built in init with mHandler, like the order and index controllers, so its results are
     * delivered to the same handler.
     */
    private MainController mMainController;
    private RelativeLayout gradeContainer;
    private  TextView gradeShow;


    /**
     * Latest pre-submit reply, replaced on every MSG_POST_PRE_SUBMIT_ORDER_SUC. The rendering
     * methods read this field directly, so they may only run after the first successful reply has
     * set it.
     */
    private PreSubmitOrder mPreSubmitOrder;
    /**
     * Passed unchanged to postSubmitOrder as the address argument.
     */
    private ReceiverAddress mNewAddress; //是否产生新的收货地址
    private FoldFooter expander;
    private LinearLayout mGoodsLayout, mMoneyLayout, mFullGiveLayout;
    private TextView mTotal, mVoucherTotal;
    private TextView recipient,
            recipientPhone,
            recipientAddress;
    private TextView selectTime;
    private View mTimeLayout;
    private TextView mVoucherLabel;
    private TextView voucherAlert;
    private EditText mEditRemark;
    /**
     * Set in onDestroy and checked first in handleMessage, so replies that arrive after the screen
     * is destroyed never touch its views.
     */
    private boolean mContextCancel;

    private LiveAreaSuggestPopuWindow mPopWin;//推荐地址弹窗
    private SelectVoucherDialog voucherDialog;//选择优惠券弹窗
    private TextView onlinePay,offlinePay;//支付方式选择
    private TextView payAlert; //支付提醒文字

    /**
     * Delivery time sent with the order. It holds either the immediate-delivery label alone or
     * "date time". It stays empty until the user picks a slot or fillData preselects one, and
     * doSubmit refuses to post while it is empty.
     */
    private String expressTime;


    //邀请码
    private LinearLayout inviteCodeContainer; //邀请码布局
    private AutoCompleteTextView inviteCode; //邀请码

    /**
     * Two-level picker: the first level holds day labels, the second holds that day's time slots.
     * A fresh instance is built on every full fill and on every time-only refresh.
     */
    private OptionsPopupWindow mExpressTimeWin;
    /**
     * Last chosen day and slot positions. They survive reloads, so the picker reopens at the same
     * place and non-reserve preselection can reuse them.
     */
    private int expressDateIndex, getExpressTimeIndex;
    /**
     * Raised after a submit fails with code 320. The next pre-submit success then rebuilds only
     * the time picker instead of re-running fillData; both failure paths clear it again.
     */
    private boolean isFlushTime;
    private boolean isCommitLiveArea;
    private String live_area_id;
    //提交等待标识
    private boolean isOrderPosting;//是否正在提交订单

    @Override
    public View onCreateView() {
        return View.inflate(this, R.layout.activity_submit_order, null);
    }

    /**
     * Order matters here. Views must be bound before setListener dereferences them, and
     * mOrderController must exist before onReload posts the first pre-submit request.
     */
    @Override
    protected void init() {
        setBasicTitle("提交订单");

        mGoodsLayout = (LinearLayout) findViewById(R.id.goods_layout);
        mFullGiveLayout = (LinearLayout) findViewById(R.id.full_give_layout);
        expander = (FoldFooter) findViewById(R.id.fold_submit_order);// 添加更多脚布局

        mMoneyLayout = (LinearLayout) findViewById(R.id.money_layout);

        mTotal = (TextView) findViewById(R.id.total);
        mVoucherTotal = (TextView) findViewById(R.id.voucher_total);
        //地址相关控件
        recipient = (TextView) findViewById(R.id.recipient);
        recipientPhone = (TextView) findViewById(R.id.recipient_phone);
        recipientAddress = (TextView) findViewById(R.id.recipient_address);


        selectTime = (TextView) findViewById(R.id.time_select);
        mTimeLayout = findViewById(R.id.time_layout);

        mVoucherLabel = (TextView) findViewById(R.id.ticket_select);
        voucherAlert = (TextView) findViewById(R.id.tv_submit_voucher_alert);


        mEditRemark = (EditText) findViewById(R.id.edit_remark);

        //邀请码
        inviteCodeContainer = (LinearLayout) findViewById(R.id.ll_submit_order_invite_code_container);
        inviteCode = (AutoCompleteTextView) findViewById(R.id.actv_submit_invite_code);

        //积分提醒
        gradeContainer = (RelativeLayout) findViewById(R.id.rl_submit_grade_container);
        gradeShow = (TextView) findViewById(R.id.tv_submit_grade_show);
        //支付方式
        onlinePay = (TextView) findViewById(R.id.tv_submit_online);
        offlinePay = (TextView) findViewById(R.id.tv_submit_offline);
        //支付提醒文字
        payAlert= (TextView) findViewById(R.id.tv_pay_alert_text);

        // The JSON list of items to order. The decoded list is re-serialized unchanged for every
        // pre-submit and submit request, and onReload only posts when it is not null.
        String json = getIntent().getStringExtra("items");//获取即将要提交的商品信息
        submitGoodsInfos = Jackson.toList(json, SubmitGoodsInfo.class);

        setListener();

        // All three controllers report through mHandler, which makes handleMessage the single
        // place where network replies are handled.
        mOrderController = new OrderController(getApplicationContext(), mHandler);
        mIndexController = new IndexController(getApplicationContext(), mHandler);
        mMainController = new MainController(getApplicationContext(), mHandler);

        //初始化提交等待标识
        isOrderPosting = false;

        // Starts the first pre-submit request; the screen content is only filled once its reply
        // reaches the handler.
        onReload();


        //邀请码
        //设置自动提示
        inviteCode.setAdapter(new EditHistoryAdapter(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContextCancel = true;
    }

    /**
     * 添加商品列表，未展开时最多显示GOODS_COUNT_LIMIT_HINT_NUM条
     */
    private void addShoppingCardGoods(boolean isShowAll){
        // Cleared first, because toggling the fold footer calls this again and the rows would
        // otherwise duplicate. For example, 5 goods collapsed show 3 rows and expanded show 5,
        // while 2 goods show 2 either way.
        mGoodsLayout.removeAllViews();
        if (mPreSubmitOrder.goods_list != null && mPreSubmitOrder.goods_list.size() > 0) {
            int showSize = 0;
            if(!isShowAll)
            {
                if(mPreSubmitOrder.goods_list.size()<=GOODS_COUNT_LIMIT_HINT_NUM) {
                    showSize = mPreSubmitOrder.goods_list.size();
                }else {
                    showSize = GOODS_COUNT_LIMIT_HINT_NUM;
                }
            }else
            {
                showSize = mPreSubmitOrder.goods_list.size();
            }


        for (int i = 0; i < showSize; i++) {
            GoodInfo goodInfo = mPreSubmitOrder.goods_list.get(i);
            try {
                View view = View.inflate(this, R.layout.submit_order_goods_item,null);
                // Free gift items hide the separator, show the promotion label and leave the price
                // blank.
                if (goodInfo.is_free == 1){
                    view.findViewById(R.id.goods_line).setVisibility(View.GONE);
                    view.findViewById(R.id.promotion_name).setVisibility(View.VISIBLE);
                    ((TextView)view.findViewById(R.id.goods_price)).setText("");
                }else{
                    // Only the very first row hides its separator, so the list starts without a
                    // divider above it.
                    if (i == 0){
                        view.findViewById(R.id.goods_line).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.goods_line).setVisibility(View.VISIBLE);
                    }
                    // The row price is goods_num times goods_price parsed from text; for example,
                    // 2 and "3.5" give 7.0 before Utils.formatDecimal formats it.
                    view.findViewById(R.id.promotion_name).setVisibility(View.GONE);
                    ((TextView)view.findViewById(R.id.goods_price)).setText("¥ " + Utils.formatDecimal(goodInfo.goods_num*Float.valueOf(goodInfo.goods_price)));
                }
                ((TextView) view.findViewById(R.id.goods_name)).setText(goodInfo.goods_name);


                ((TextView) view.findViewById(R.id.goods_num)).setText("X " + goodInfo.goods_num );

                mGoodsLayout.addView(view);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        }

        // 满赠
        addFullGive();
    }


    /**
     * Runs after every goods render. It shows a single FullGiveSubmitItemView for the whole send
     * list, and hides the section when send is null or empty.
     */
    private void addFullGive() {
        mFullGiveLayout.removeAllViews();
        if (mPreSubmitOrder.send != null && mPreSubmitOrder.send.size() > 0) {
            mFullGiveLayout.setVisibility(View.VISIBLE);
            FullGiveSubmitItemView fullGiveSubmitItemView = new FullGiveSubmitItemView(this, mPreSubmitOrder.send);
            mFullGiveLayout.addView(fullGiveSubmitItemView.viewLayout);
        } else {
            mFullGiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the fee breakdown from scratch: a goods-amount row, one negative row per discount
     * in subs, a shipping row, then the discount summary and the payable total.
     */
    private void setMoneyLayout() {
        mMoneyLayout.removeAllViews();
        View view = View.inflate(this, R.layout.submit_order_money_item, null);
        ((TextView) view.findViewById(R.id.money_name)).setText("商品金额");
        ((TextView) view.findViewById(R.id.money_value)).setText("¥ " + mPreSubmitOrder.order_fee);
        mMoneyLayout.addView(view);

        if (mPreSubmitOrder.subs != null && mPreSubmitOrder.subs.size() > 0) {
            for (Subs sub : mPreSubmitOrder.subs) {
                view = View.inflate(this, R.layout.submit_order_money_item, null);
                ((TextView) view.findViewById(R.id.money_name)).setText(sub.name);
                ((TextView) view.findViewById(R.id.money_value)).setText("-¥ " + sub.money);
                mMoneyLayout.addView(view);
            }
        }
        view = View.inflate(this, R.layout.submit_order_money_item, null);
        ((TextView) view.findViewById(R.id.money_name)).setText("配送费");
        ((TextView) view.findViewById(R.id.money_value)).setText("¥ " + mPreSubmitOrder.shipping_fee);
        mMoneyLayout.addView(view);


        if (!TextUtils.isEmpty(mPreSubmitOrder.sub_amount)) {
            mVoucherTotal.setText("已优惠：¥ " + mPreSubmitOrder.total_sub_amount);

        } else {
            mVoucherTotal.setText("");
        }
        mTotal.setText("¥ " + mPreSubmitOrder.order_amount);
    }

    /**
     * Voucher currently applied, matched from voucher_list by the voucher_id the server reports.
     * Null means no voucher is applied.
     */
    private Voucher.VouchInfo mCurVoucher = null;
    /**
     * Syncs the voucher row with the latest reply and re-attaches the click listener that opens
     * the selection dialog.
     */
    private void refreshVoucher() {

        mCurVoucher = null;

        if (mPreSubmitOrder.voucher_list != null && mPreSubmitOrder.voucher_list.size() > 0) {
            for (Voucher.VouchInfo vouchInfo : mPreSubmitOrder.voucher_list) {
                if (vouchInfo.voucher_id.equals(mPreSubmitOrder.voucher_id)) {
                    mCurVoucher = vouchInfo;
                    mVoucherId = vouchInfo.voucher_id;
                    break;
                }
            }
        }

        // mVoucherId ends up as the server's voucher_id whether or not a list entry matched, so
        // the next pre-submit echoes the server's choice back.
        mVoucherId = mPreSubmitOrder.voucher_id;
        if(mCurVoucher != null) {
            // A matched voucher shows as a negative formatted amount together with the alert text;
            // otherwise the label is blank and shows voucher_use_tips as a hint.
            mVoucherLabel.setText("-" + getString(R.string.money_with_symbol, Utils.formatDecimal(mCurVoucher.price)));
            voucherAlert.setVisibility(View.VISIBLE);
        } else {
            mVoucherLabel.setText("");
            voucherAlert.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mPreSubmitOrder.voucher_use_tips)) {
                mVoucherLabel.setHint("");
            } else {
                mVoucherLabel.setHint(mPreSubmitOrder.voucher_use_tips);
            }
        }

        View voucherParent = findViewById(R.id.voucher_parent);
        voucherParent.setVisibility(View.VISIBLE);
        // The dialog opens only when voucher_list has entries; otherwise a no-vouchers toast is
        // shown.
        voucherParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPreSubmitOrder.voucher_list != null && mPreSubmitOrder.voucher_list.size() > 0) {
                    voucherDialog = new SelectVoucherDialog(SubmitOrderActivity.this);
                    voucherDialog.show(mPreSubmitOrder.voucher_list, mCurVoucher,
                            mPreSubmitOrder.voucher_tips, mPreSubmitOrder.act_tip,
                            new VoucherAdapter.OnVoucherSelectedListener() {
                                @Override
                                public void onVoucherSelected(Voucher.VouchInfo voucher) {
                                    mCurVoucher = voucher;
                                    // Clearing the voucher stores "-1", which is distinct from the
                                    // initial "0", and leaves the dialog open. Choosing a voucher
                                    // stores its id and closes the dialog. Both cases re-request
                                    // the pre-submit so the totals reflect the choice.
                                    if(voucher == null){
                                        mVoucherId = "-1";
                                    }else{
                                        mVoucherId = voucher.voucher_id;
                                        voucherDialog.dismiss();
                                    }
                                    onRefreshState();
                                }
                            });
                } else {
                    showToast("没有可用优惠券!");
                }
            }
        });
        mVoucherLabel.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            ReceiverAddress address = (ReceiverAddress) data.getSerializableExtra("select_address");
        }
    }

    /**
     * Voucher id sent to the server. It is "0" initially, "-1" after the user clears the
     * selection, and otherwise the chosen voucher's id. doSubmit turns both "0" and "-1" into an
     * empty string.
     */
    private String mVoucherId = "0";
    /**
     * Filled by updateAddress. It keeps its previous value when a reply carries no usable address.
     */
    private String addressId = "";
    private String gender = "0";
    private String address_type = "0";
    private void setListener() {
        findViewById(R.id.address_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });



        // A normal submit sends "0" as focus_submit; only the confirmation after server code 300
        // sends "1".
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit("0");
            }
        });

        // The picker exists only after the first fill, so taps before that do nothing. It reopens
        // at the remembered day and slot positions.
        mTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mExpressTimeWin != null ){
                    mExpressTimeWin.setSelectOptions(expressDateIndex,getExpressTimeIndex);
                    mExpressTimeWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                }

            }
        });
        // setPayMode runs first so that the refresh request already carries the new mPayment
        // value.
        onlinePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPayMode(1);
                onRefreshState();
            }
        });
        offlinePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPayMode(0);
                onRefreshState();
            }
        });
        //积分规则
        gradeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the points-usage help page in the in-app web view, passing its title and a
                // URL built by ApiClientHelper.buildUrl.
                Intent intentGrade=new Intent(SubmitOrderActivity.this, ZmdjWebViewActivity.class);
                intentGrade.putExtra("DATA_TITLE", "积分使用说明");
                intentGrade.putExtra("DATA_URL", ApiClientHelper.buildUrl("http://shop.example/page/credit_help"));
                SubmitOrderActivity.this.startActivity(intentGrade);
            }
        });
    }



    /**
     * 提交订单
     *
     * @param focus_submit 是否强制提交
     */
    private void doSubmit(String focus_submit) {


            //选择送货时间
            if(TextUtils.isEmpty(expressTime)){
                    // The delivery-time check comes before the posting guard, so a blocked submit
                    // never sets isOrderPosting. The dialog's OK button opens the picker under
                    // mTimeLayout unless it is already showing.
                    new AlertDialog.Builder(SubmitOrderActivity.this)
                            .setTitle("预订单提醒")
                            .setMessage("当前店铺接受预定，请选择配送时间")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if(mExpressTimeWin != null ){
                                        if(!mExpressTimeWin.isShowing()){
                                            mExpressTimeWin.setSelectOptions(expressDateIndex,getExpressTimeIndex);
                                            mExpressTimeWin.showAtLocation(mTimeLayout, Gravity.BOTTOM, 0, 0);
                                        }
                                    }

                                }
                            })
                            .show();

                    // Nothing is posted. The user must pick a time and tap submit again.
                    return;
            }

        // Blocks repeat taps while a request is in flight; only the handler's submit success and
        // failure cases reset the flag.
        if(!isOrderPosting) {
            isOrderPosting = true;
            // "0" and "-1" both mean no voucher, so the server receives an empty string. This
            // overwrites mVoucherId, so later pre-submit requests also send it empty.
            if ("-1".equals(mVoucherId) || "0".equals(mVoucherId)){
                mVoucherId = "";
            }
            showLoading("正在提交订单...");
            //邀请码，保存历史
            saveInviteCodeToHistory();

            // Sends the store id, delivery time, address id, remark, items JSON, voucher id, new
            // address, forced-submit flag, payment method as "0" or "1", and the invite code.
            mOrderController.postSubmitOrder(myApp.cartsManager.getCurrentStore().store_id, expressTime, addressId, mEditRemark.getText().toString(), Jackson.toJson(submitGoodsInfos), mVoucherId, mNewAddress, focus_submit, String.valueOf(mPayment),inviteCode.getText().toString());
        }else
            {
                showToast("订单正在提交，请不要重复提交...");
            }
    }

    /**
     * Only non-empty codes are stored; EditHistoryAdapter on the invite field draws its
     * suggestions from this history.
     */
    private void saveInviteCodeToHistory() {
        String code = inviteCode.getText().toString();
        if(!TextUtils.isEmpty(code)){
            HistoryDao.getInstance().addInviteCode(code);
        }
    }

    /**
     * Defaults to 1, then is overwritten by setPayMode with the server's online_pay on every
     * pre-submit success.
     */
    private int mPayment = 1;//支付方式，0表示货到付款，1表示在线支付

    /**
     * Full render of a pre-submit reply. Apart from address, invite code and credit info, which
     * come from the parameter, the helpers read the mPreSubmitOrder field, which the handler
     * assigns before calling this.
     */
    private void fillData(PreSubmitOrder preSubmitOrder) {

        processExpander();

        addShoppingCardGoods(false);

        updateAddress(preSubmitOrder.address);
        setMoneyLayout();
        refreshVoucher();

        // A new picker on each fill. The listener captures these lists, so a later pick indexes
        // the lists from the same reply that built the picker.
        mExpressTimeWin = new OptionsPopupWindow(this);
        ArrayList<String> options1Date = new ArrayList<>();
        ArrayList<String> options1Items = new ArrayList<>();
        final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//选择送货时间

        // Each ExpressTime adds its date (used in expressTime), its day label (shown) and its
        // slots (second level); all three lists share the same index.
        for (ExpressTime express_time : mPreSubmitOrder.express_times) {
            options1Date.add(express_time.date);
            options1Items.add(express_time.day);
            options2Items.add(express_time.times);
        }

        // Empty lists are passed as null, and the selection listener is attached only when both
        // levels have entries.
        mExpressTimeWin.setPicker(options1Items.size() > 0 ? options1Items : null,
                options2Items.size() > 0 ? options2Items : null, true);
        if(options1Items.size() > 0 && options2Items.size() > 0) {
            mExpressTimeWin.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // Worked example: with options1 = 1 and option2 = 2, the text is day[1] + " "
                    // + times[1][2], and expressTime is date[1] + " " + times[1][2]. Picking the
                    // immediate-delivery entry uses that label alone for both.
                    expressDateIndex = options1;
                    getExpressTimeIndex = option2;
                    //返回的分别是三个级别的选中位置
                    String time = options2Items.get(options1)
                            .get(option2);
                    String text;
                    if ("立即配送".equals(time)) {
                        expressTime = time;
                        text = time;
                    } else {
                        text = options1Items.get(options1) + " " + time;
                        expressTime = options1Date.get(options1) + " " + time;
                    }
                    selectTime.setText(text);
                }
            });
        }

        // Outside reserve mode, the stored indexes are preselected so expressTime is filled
        // without user action. They are 0,0 on first load. Indexes that no longer fall inside the
        // new lists are reset to 0,0. In reserve mode expressTime stays as it was, empty on first load,
        // until the user picks.
        if(!"1".equals(preSubmitOrder.need_reserve)){ // 不是预定模式的，默认选中当前选项
            // This runs only when the reply has times. For example, if slot 3 of day 1 was
            // remembered but day 1 now has 2 slots, the selection falls back to day 0, slot 0.
            if(options2Items.size() > 0) {
                if (expressDateIndex >= options2Items.size()
                        || getExpressTimeIndex >= options2Items.get(expressDateIndex).size()) {
                    expressDateIndex = 0;
                    getExpressTimeIndex = 0;
                }
                String time = options2Items.get(expressDateIndex)
                        .get(getExpressTimeIndex);
                String text;
                if ("立即配送".equals(time)) {
                    expressTime = time;
                    text = time;
                } else {
                    text = options1Items.get(expressDateIndex) + " " + time;
                    expressTime = options1Date.get(expressDateIndex) + " " + time;
                }
                selectTime.setText(text);
            }
        }
        //邀请码
        if(preSubmitOrder.show_invite_code == 0){
            // The invite row and divider6 are hidden together when show_invite_code is 0; any
            // other value shows both.
            inviteCodeContainer.setVisibility(View.GONE);
            findViewById(R.id.divider6).setVisibility(View.GONE);
        } else {
            inviteCodeContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.divider6).setVisibility(View.VISIBLE);
        }

        //积分信息
        if(!TextUtils.isEmpty(preSubmitOrder.credit_info)){
            // The points section shows only when credit_info is non-empty; tapping it opens the
            // help page wired in setListener.
            gradeContainer.setVisibility(View.VISIBLE);
            gradeShow.setText(preSubmitOrder.credit_info);

        } else {
            gradeContainer.setVisibility(View.GONE);
        }

        refreshVoucher();
    }


    /**
     * The footer appears only when there are more than 3 goods. It is forced back to collapsed on
     * each fill to match the collapsed list drawn right after, and its listener redraws all rows
     * or the first 3. With 4 goods, the title reports 4 in total.
     */
    private void processExpander() {

        if (mPreSubmitOrder.goods_list != null && mPreSubmitOrder.goods_list.size()> GOODS_COUNT_LIMIT_HINT_NUM) {
            expander.setVisibility(View.VISIBLE);
            expander.collapse();
            expander.setTitle("共计" + mPreSubmitOrder.goods_list.size() + "件商品");
            expander.setOnExpandChangeListener(new FoldFooter.OnExpandChangedListener() {
                @Override
                public void onChange(boolean isExpand) {
                    if (isExpand) {
                        addShoppingCardGoods(true);
                    }else{
                        addShoppingCardGoods(false);
                    }
                }
            });
        }
        else{
            expander.setVisibility(View.GONE);
        }
    }

    /**
     * 更新收货人信息，没有信息时隐藏地址栏
     */
    private void updateAddress(ReceiverAddress address) {
        // The address row shows only when an address with a non-empty mob_phone is present.
        // Otherwise the row is hidden and addressId keeps whatever it held before.
        if (address != null && !TextUtils.isEmpty(address.mob_phone)) {
            // Stores the shown address back into the current reply.
            if (mPreSubmitOrder != null) {mPreSubmitOrder.address = address;}
            findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
            recipient.setText(address.true_name);
            recipientPhone.setText(address.mob_phone);
            recipientAddress.setText(address.live_area_name + " " + address.address);
            addressId = address.address_id;

        } else {
            findViewById(R.id.address_layout).setVisibility(View.GONE);
        }
    }

    private OrderController mOrderController;
    private IndexController mIndexController;

    @Override
    public void onReload() {
        showLoading();
        ShopInfo shopInfo = myApp.cartsManager.getCurrentStore();
        if (shopInfo != null && submitGoodsInfos != null) {
            mOrderController.postPreSubmitOrder(shopInfo.store_id, Jackson.toJson(submitGoodsInfos),
                    mVoucherId, "");
        }
    }

    /**
     * Same request as onReload but with mPayment, so the server recalculates for the chosen
     * payment method.
     */
    private void onRefreshState() {
        showLoading();
        ShopInfo shopInfo = myApp.cartsManager.getCurrentStore();
        if (shopInfo != null && submitGoodsInfos != null) {
            mOrderController.postPreSubmitOrder(shopInfo.store_id, Jackson.toJson(submitGoodsInfos),
                    mVoucherId, String.valueOf(mPayment));
        }
    }


    /**
     * Created during construction on the activity's thread, so replies run on that thread one at a
     * time and never in the middle of another handleMessage call.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after onDestroy are dropped.
            if (mContextCancel) {
                return;
            }
            switch (msg.what) {
                case OrderController.MSG_POST_PRE_SUBMIT_ORDER_SUC:
                    //加载预提交订单信息
                    mPreSubmitOrder = (PreSubmitOrder) msg.obj;
                    // The local cart is synced with the server's cart_info before anything is
                    // rendered.
                    CartSyncInfo cartSyncInfo = new CartSyncInfo();
                    cartSyncInfo.cart_info = mPreSubmitOrder.cart_info;
                    myApp.cartsManager.updateLocalCarts(cartSyncInfo);


                    showDataLayout();
                    // Time-only refresh after a code 320 failure. Goods, fees, voucher and address
                    // stay as drawn, while expressTime and the stored positions are kept until the
                    // user picks again.
                    if(isFlushTime){
                        //只更新时间
                        mExpressTimeWin = new OptionsPopupWindow(SubmitOrderActivity.this);
                        ArrayList<String> options1Date = new ArrayList<>();
                        ArrayList<String> options1Items = new ArrayList<>();
                        final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//选择送货时间

                        for (ExpressTime express_time : mPreSubmitOrder.express_times) {
                            options1Date.add(express_time.date);
                            options1Items.add(express_time.day);
                            options2Items.add(express_time.times);
                        }

                        mExpressTimeWin.setPicker(options1Items.size() > 0 ? options1Items : null,
                                options2Items.size() > 0 ? options2Items : null, true);
                        if(options1Items.size() > 0 && options2Items.size() > 0) {
                            mExpressTimeWin.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3) {
                                    expressDateIndex = options1;
                                    getExpressTimeIndex = option2;
                                    //返回的分别是三个级别的选中位置
                                    String time = options2Items.get(options1)
                                            .get(option2);
                                    String text;
                                    if ("立即配送".equals(time)) {
                                        expressTime = time;
                                        text = time;
                                    } else {
                                        text = options1Items.get(options1) + " " + time;
                                        expressTime = options1Date.get(options1) + " " + time;
                                    }
                                    selectTime.setText(text);
                                }
                            });
                        }

                        // Cleared here so the next success performs a full fill again.
                        isFlushTime = false;
                    }else {
                        fillData(mPreSubmitOrder);

                    }

                    //显示提示框
                    if (mPreSubmitOrder.exception.action != 0) {
                        // A non-zero exception.action shows a dialog that cannot be cancelled;
                        // action 1 closes the screen on OK, and any other non-zero value just
                        // dismisses it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SubmitOrderActivity.this)
                                .setTitle("提示")
                                .setMessage(mPreSubmitOrder.exception.tip)
                                .setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //action = 1关闭当前订单活动
                                        if (mPreSubmitOrder.exception.action == 1) {finish();}

                                    }
                                }).setCancelable(false);
                        builder.show();
                    }
                    //支付方式显示：0 两种都显示，1 只显示在线支付，其它只显示货到付款
                    if (mPreSubmitOrder.pay_mode == 0) {
                        // Payment options follow pay_mode. 0 shows both, 1 shows online only, and
                        // any other value shows cash on delivery only.
                        onlinePay.setVisibility(View.VISIBLE);
                        offlinePay.setVisibility(View.VISIBLE);
                    } else if (mPreSubmitOrder.pay_mode == 1) {
                        onlinePay.setVisibility(View.VISIBLE);
                        offlinePay.setVisibility(View.GONE);
                    } else {
                        onlinePay.setVisibility(View.GONE);
                        offlinePay.setVisibility(View.VISIBLE);
                    }
                    // Only 0 and 1 restyle the two options, but any value is stored in mPayment.
                    setPayMode(mPreSubmitOrder.online_pay);//默认选中的支付方式
                    //支付提示文字
                    payAlert.setText(mPreSubmitOrder.online_pay_tip);

                    break;
                case OrderController.MSG_POST_PRE_SUBMIT_ORDER_FAIL:
                    // The error layout is shown only if the base class has one.
                    if (mErrorLayout != null) {
                        showErrorLayout();
                    }
                    // handleFilter gets the first chance; if it consumes the error, no toast is
                    // shown. Server codes below 2000 show the server message, higher codes stay
                    // silent, and non-server errors show a generic load failure.
                    if (!handleFilter(msg.obj)) {
                        if(isFlushTime){
                            isFlushTime = false;
                        }
                        if (msg.obj instanceof ServerException) {
                            ServerException err = (ServerException) msg.obj;
                            if(err.getCode() < 2000 ) {
                                showToast(err.getMsg());
                            }
                        } else {
                            showToast("加载失败");
                        }
                    }
                    break;
                case OrderController.MSG_POST_SUBMIT_ORDER_SUC:
                    isFlushTime = false;
                    showDataLayout();

                    OrderDetail orderInfo = (OrderDetail) msg.obj;
                    CartSyncInfo data = new CartSyncInfo();
                    data.cart_info = orderInfo.cart_info;
                    myApp.cartsManager.updateLocalCarts(data);
                    // Cleared on success; the failure case clears it too, so the guard in doSubmit
                    // never stays stuck after a reply.
                    isOrderPosting = false;
                    String order_sn = "";
                    String order_amount = "";
                    String pay_amount = "";
                    String pay_tip = "";
                    if(orderInfo != null){
                        order_sn = orderInfo.order_sn;
                        order_amount= orderInfo.order_amount;
                        pay_amount = orderInfo.user_payable;
                        pay_tip = orderInfo.pay_limit_tip;
                    }
                    // For online payment with a non-empty order_sn, the screen opens
                    // WXPayEntryActivity with the order number, payable amount, order amount and
                    // tip. If order_sn is empty, it stays on this screen. Cash on delivery goes
                    // straight to OrderSuccessActivity.
                    if(1 == mPayment ){
                        //在线支付

                        if(!TextUtils.isEmpty(order_sn)) {

                            Intent intent = new Intent(SubmitOrderActivity.this, WXPayEntryActivity.class);
                            intent.putExtra("order_sn", order_sn);
                            intent.putExtra("order_payable", pay_amount);
                            intent.putExtra("order_amount", order_amount);
                            intent.putExtra("pay_tip", pay_tip);
                            intent.putExtra("go_detail",true);
                            startActivity(intent);
                            finish(false);
                        }
                    }else{
                        //货到付款
                        Intent intent = new Intent(SubmitOrderActivity.this, OrderSuccessActivity.class);
                        startActivity(intent);
                        finish(false);
                    }
                    break;
                case OrderController.MSG_POST_SUBMIT_ORDER_FAIL:
                    // The posting flag is cleared first so that any of the retry paths below can
                    // submit again.
                    showDataLayout();
                    isOrderPosting = false;
                    if (!handleFilter(msg.obj)) {
                        if (msg.obj instanceof ServerException) {
                            ServerException err = (ServerException) msg.obj;
                            // Code 300 asks the user to confirm; continuing resubmits with
                            // focus_submit "1", which goes through the delivery-time check and
                            // posting guard again.
                            if (err.getCode() == 300) {
                                //强制提交
                                AlertDialog.Builder builder = new AlertDialog.Builder(SubmitOrderActivity.this)
                                        .setTitle("提示")
                                        .setMessage(err.getMsg())
                                        .setPositiveButton(" 继续下单 ", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                doSubmit("1");
                                            }
                                        })
                                        .setNegativeButton(" 取消 ", null).setCancelable(false);
                                builder.show();
                            }else if(err.getCode() == 320)
                            {
                                // Code 320 re-requests the pre-submit and raises isFlushTime.
                                // Raising it after the post is fine, because the reply cannot be
                                // handled until this call returns on the same thread.
                                mOrderController.postPreSubmitOrder(myApp.cartsManager.getCurrentStore().store_id, Jackson.toJson(submitGoodsInfos),
                                        mVoucherId,"");
                                showToast(err.getMsg());
                                //更新快递时间
                                isFlushTime = true;
                            }else if(err.getCode() == 330){
                                // Code 330 opens MainActivity on OK; this screen is not finished
                                // here.
                                DialogUtils.show(SubmitOrderActivity.this, "提示", err.getMsg(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent main = new Intent(SubmitOrderActivity.this, MainActivity.class);
                                        startActivity(main);
                                    }
                                });
                            }else if (err.getCode() == 11) {
                                // Code 11 shows a dialog that cannot be cancelled, and its OK
                                // button runs a full reload of the pre-submit data.
                                new AlertDialog.Builder(SubmitOrderActivity.this).setTitle("提示").setMessage(err.getMsg()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onReload();//加载预提交订单信息
                                        }
                                }).setCancelable(false).show();
                            } else if(err.getCode() < 2000 ) {
                                showToast(err.getMsg());
                            } else {
                                showToast("提交订单失败！");
                            }
                        } else {
                            showToast("提交订单失败！");
                        }
                    }
                    break;


            }
        }
    };
    @Override
    public void onClick(View v) {
    }

    /**
     * 设置支付方式框样式
     * */
    private void setPayMode(int payMode){
        // mPayment is set before styling, so even unrecognised values are stored. The chosen
        // option gets green text and a green-bordered background, and the other gets black_3 text
        // and a gray-bordered background.
        mPayment = payMode;
        switch (payMode){
            case 0://货到付款被选中
                offlinePay.setTextColor(getResources().getColor(R.color.theme_green));
                onlinePay.setTextColor(getResources().getColor(R.color.black_3));
                offlinePay.setBackground(getResources().getDrawable(R.drawable.layer_out_green_inner_white));
                onlinePay.setBackground(getResources().getDrawable(R.drawable.layer_out_gray_inner_white));
                break;
            case 1://在线支付被选中
                onlinePay.setTextColor(getResources().getColor(R.color.theme_green));
                offlinePay.setTextColor(getResources().getColor(R.color.black_3));
                onlinePay.setBackground(getResources().getDrawable(R.drawable.layer_out_green_inner_white));
                offlinePay.setBackground(getResources().getDrawable(R.drawable.layer_out_gray_inner_white));
                break;
        }
    }
}
