/*
 * Shows the user's shopping cart. The local cart kept by the CartsManager is turned into a submit
 * list and sent to the server through CartController, and the reply comes back as a message to
 * mHandler. On success the handler copies the server's cart_info into the local carts, builds or
 * resets the list adapter, shows the top alert, delivery and promotion tips, totals and check-all
 * state, and then picks a PageState. updateDataLayout turns that state into the loading dialog,
 * the empty or login page, or the data page. Reloads start from onResume, onHiddenChanged, login
 * and logout, the clear button, and refresh(), the IShoppingCart entry point handed to the
 * adapter; while mCurState is LOADING, loadData sends no further request.
 */
package com.obrovel.shop.views.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.LogUtils;
import com.obrovel.shop.R;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.managers.cart.LocalGoods;
import com.obrovel.shop.managers.cart.SubmitGoodsInfo;
import com.obrovel.shop.models.cart.CartInfo;
import com.obrovel.shop.models.cart.CartSyncInfo;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.shop.ShopInfo;
import com.obrovel.shop.models.temp.PromotionGroup;
import com.obrovel.shop.presenters.controllers.CartController;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.util.TestUtil;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.views.Widget.ErrorLayout;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.SubmitOrderActivity;
import com.obrovel.shop.views.adapter.ShoppingCartFragmentAdapter;
import com.obrovel.shop.views.customview.dialog.CartDialogProgress;
import com.obrovel.shop.views.customview.dialog.CustomAlertDialog;
import com.obrovel.shop.views.customview.list.ExpandableListViewHeader;
import com.obrovel.shop.views.fragment.base.BasicFragment;
import com.obrovel.shop.views.helper.cart.IShoppingCart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingCartFragment extends BasicFragment implements IShoppingCart {
    private static final String TAG = "ShoppingCartFragment";

    /**
     * Built with mHandler in init(View); the handler below reacts to its success and failure
     * messages.
     */
    private CartController mCartController;
    private Context mContext;

    private ExpandableListViewHeader elv;

    private ShoppingCartFragmentAdapter mAdapter;
    private CartsManager cartsManager;

    private LinearLayout checkAllLayout;
    private LinearLayout goodsLayout;
    private ImageView checkAllIcon;

    private TextView amount;
    private TextView settlement;
    private TextView express_fee_desc;
    private TextView amount_hint;

    private TextView fullGiveTip;
    private TextView topAlert;

    private LinearLayout mBasicBackLayout;
    private boolean isShowBack = true;
    /**
     * Last cart reply from the server, null until the first successful load, and read by the
     * alert, dispatch, totals and clear-cart code.
     */
    private CartInfo mCartInfo = null;

    private View mRootView;//整个Fragment的层级
    private View mDelBtn;//右上角的清空按钮

    private View mDataLayout;//数据页面
    private ErrorLayout mErrorLayout;//异常页面

    /**
     * Non-cancelable progress dialog; showProgressDialog dismisses any old one first, so one is
     * shown at a time.
     */
    private CartDialogProgress progressDialog;

    private LinearLayout cartTipContiner;//列表头部的配送提示
    private TextView cartName;
    private TextView cartDesc;

    private ListView mListView;
    /**
     * Counts successful non-empty loads; zero means no adapter exists yet, so the handler creates
     * one, otherwise it calls resetData on the existing adapter.
     */
    private int refreshCount = 0;

    //页面目前的状态
    public enum PageState {
        LOADING,
        EMPTY,
        LOGOUT,
        DATA;
    }
    /**
     * Current page state; loadData checks it to avoid sending a second request while one is
     * LOADING, and updateDataLayout renders it.
     */
    private PageState mCurState;

    /**
     * Dismisses and drops the dialog only when it is showing; a dialog that exists but is not
     * showing is kept, and any exception here is swallowed.
     */
    private void cancelProgressDialog(){
        try{
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
                progressDialog = null;
                System.gc();
            }
        }catch (Exception e){

        }
    }

    private void showProgressDialog(Context context){
        try{
            // Dismissing first keeps a single dialog on screen when LOADING is rendered twice.
            cancelProgressDialog();
            if(context != null){
                progressDialog = new CartDialogProgress(context, R.style.cart_dialog);
                // Not cancelable, so it stays until a handler message or a state change calls
                // cancelProgressDialog.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }catch (Exception e){

        }

    }

    @Override
    protected View onCreateContentView() {
        mContext = getContext();
        // The inflated view is kept across view recreations so init runs once; a reused view must
        // be detached from its old parent before it is returned, since a View can have only one
        // parent.
        if (mRootView == null) {
            mRootView = mActivity.getLayoutInflater().inflate(
                    R.layout.fragment_shopping_cart, null);
            init(mRootView);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }

        // 是否显示返回键
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle or missing key both leave the back button shown.
            isShowBack = bundle.getBoolean("IS_SHOW_BACK", true);
        }
        if (isShowBack) {
            mBasicBackLayout.setVisibility(View.VISIBLE);
            mBasicBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back closes the whole host activity, not just this fragment.
                    mActivity.finish();
                }
            });
        } else {
            mBasicBackLayout.setVisibility(View.GONE);
        }
        return mRootView;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Taken from the application object at attach time, so it is set before the view is built
        // or any load uses it.
        cartsManager = myApp.cartsManager;
    }

    private void init(View rootView) {
        goodsLayout = (LinearLayout) rootView.findViewById(R.id.goods_layout);
        checkAllLayout = (LinearLayout) rootView.findViewById(R.id.check_all_layout);
        checkAllIcon = (ImageView) rootView.findViewById(R.id.check_all);
        amount = (TextView) rootView.findViewById(R.id.amount);
        settlement = (TextView) rootView.findViewById(R.id.settlement);
        express_fee_desc = (TextView) rootView.findViewById(R.id.express_fee_desc);
        amount_hint = (TextView) rootView.findViewById(R.id.amount_hint);
        fullGiveTip = (TextView) rootView.findViewById(R.id.tv_shopping_cart_full_give_tip);
        topAlert = (TextView) rootView.findViewById(R.id.tv_shopping_card_top_alert);

        // This controller gets its own plain Handler; here it serves the login check at checkout
        // and is passed to the adapter.
        _profileController = new ProfileController(mActivity.getApplicationContext(), new Handler());
        // Cart requests report to mHandler, which drives every page update after a load.
        mCartController = new CartController(mActivity.getApplicationContext(), mHandler);

        mBasicBackLayout = (LinearLayout) rootView.findViewById(R.id.basic_back_layout);

        //初始化数据和异常页面layout
        mDataLayout = rootView.findViewById(R.id.data_layout);
        mErrorLayout = (ErrorLayout) rootView.findViewById(R.id.error_layout);
        mErrorLayout.setErrorImg(R.drawable.cart_empty);

        //初始化ActionBar的清空Btn
        mDelBtn = rootView.findViewById(R.id.delete_btn);
        // Hidden until the DATA state shows it, so clearing is not offered before a cart has
        // loaded.
        mDelBtn.setVisibility(View.INVISIBLE);

        mListView = (ListView) rootView.findViewById(R.id.shopping_cart_list);
        elv = (ExpandableListViewHeader) rootView.findViewById(R.id.shopping_cart_list2);

        View headerView = View.inflate(mContext, R.layout.fragment_shopping_cart_item, null);
        cartTipContiner = (LinearLayout) headerView.findViewById(R.id.shop_layout);
        cartName = (TextView)headerView.findViewById(R.id.cart_name);
        cartDesc = (TextView) headerView.findViewById(R.id.cart_desc);

        // The header holding the delivery tip is added here, before the handler sets an adapter,
        // as older ListView versions require.
        mListView.addHeaderView(headerView);
        // 监听按钮事件
        setListener();
    }


    // 处理ListView数据
    private void goToAccount() {
        // Both steps need a loaded cart; checkAll also needs mAdapter, which the handler creates
        // before calling this.
        if (mCartInfo != null) {
            //初始化账户信息（合计和结算按钮）
            account(mCartInfo);

            //初始化全选按钮
            checkAll(mCartInfo);
        }
    }


    // 处理账户信息（合计和结算按钮）
    private void account(final CartInfo cartInfo) {
        // The total is prefixed with the yuan sign and formatted by Utils.formatDecimal.
        amount.setText("\u00A5" + Utils.formatDecimal(cartInfo.amount));

        changeExpressFeeHint(cartInfo);

        // A can_submit of 0 greys out and disables checkout, and any other value enables it; a
        // listener left from an earlier call cannot fire while the button is disabled.
        if (cartInfo.can_submit == 0) {
            // 结算按钮不可用
            settlement.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
            settlement.setEnabled(false);
        } else {
            // 结算按钮可用
            settlement.setBackgroundColor(mContext.getResources().getColor(R.color.green_98));
            settlement.setEnabled(true);

            // Each call replaces the listener, which captures this cartInfo, so checkout uses the
            // cart from the latest load that allowed submission.
            settlement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final List<SubmitGoodsInfo> submitGoodsInfos = new ArrayList<SubmitGoodsInfo>();
                    // Only goods with selected == 1 are sent, and any group whose group_type is
                    // 500 is skipped whatever its selection; two selected goods in a normal group
                    // plus one in a type-500 group yield a two-item list.
                    for (PromotionGroup promotionGroup : cartInfo.promotion_group) {
                        if(promotionGroup.group_type == 500) {
                            continue;
                        }
                        for (GoodInfo goodInfo : promotionGroup.goods_list) {
                            if(goodInfo.selected == 1) {
                                SubmitGoodsInfo submitGoodsInfo = new SubmitGoodsInfo();
                                submitGoodsInfo.goods_id = goodInfo.goods_id;
                                submitGoodsInfo.goods_num = goodInfo.goods_num;
                                submitGoodsInfo.selected = goodInfo.selected;
                                submitGoodsInfos.add(submitGoodsInfo);
                            }
                        }
                    }
                    if(submitGoodsInfos.size() > 0) {
                        // 判断是否为已登录用户
                        if(_profileController.isLogin()) {
                            Intent intent = new Intent(mContext, SubmitOrderActivity.class);
                            intent.putExtra("items", Jackson.toJson(submitGoodsInfos));
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            // 创建一个Receiver to receive 返回的结果
                            ResultReceiver resultReceiver = new  ResultReceiver(null){
                                @Override
                                protected void onReceiveResult(int resultCode, Bundle resultData) {
                                    if(resultCode == Activity.RESULT_OK) {
                                        Intent intent = new Intent(mContext, SubmitOrderActivity.class);
                                        intent.putExtra("items", Jackson.toJson(submitGoodsInfos));
                                        mContext.startActivity(intent);
                                    }
                                }
                            };
                            intent.putExtra("result_receiver", resultReceiver);
                            intent.putExtra("title", "为方便您收货，请先验证手机");
                            mContext.startActivity(intent);
                        }
                    } else {
                        // An empty list, for example when every selected good sits in a type-500
                        // group, only shows this toast.
                        Toast.makeText(mContext, "请选择需要结算的商品", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    // 处理全选按钮
    private void checkAll(final CartInfo cartInfo) {
        // The adapter reports one of three states, and the icon shows disabled, unchecked or
        // checked to match.
        int allCheckState = mAdapter.getALLCheckState(cartInfo);
        if(allCheckState == mAdapter.ALL_CHECK_DISENABLE) {
            // 全选按钮不可用
            checkAllIcon.setImageResource(R.drawable.cart_check_disenable);
        } else if(allCheckState == mAdapter.ALL_CHECK_UNSELECTED){
            // 全选按钮可选择，且未选择
            checkAllIcon.setImageResource(R.drawable.cart_unchecked);
        } else if(allCheckState == mAdapter.ALL_CHECK_SELECTED){
            // 全选按钮可选择，且已选择
            checkAllIcon.setImageResource(R.drawable.cart_checked);
        }
        checkAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again at click time because selections may have changed since
                // the listener was set; the disabled state makes the click do nothing.
                int tmpAllCheckState = mAdapter.getALLCheckState(cartInfo);
                if(tmpAllCheckState == mAdapter.ALL_CHECK_UNSELECTED || tmpAllCheckState == mAdapter.ALL_CHECK_SELECTED) {
                    Map<String, LocalGoods> cart = cartsManager.getCurrentCart ();
                    // setAllCheckedState gets the same argument once per cart entry, so the result
                    // equals one call, and an empty cart makes no call; unselected turns
                    // everything on, selected turns everything off.
                    for (Map.Entry<String, LocalGoods> entry : cart.entrySet()) {
                        LocalGoods value = entry.getValue();
                        if(tmpAllCheckState == mAdapter.ALL_CHECK_UNSELECTED) {
                            cartsManager.setAllCheckedState(true);
                        } else if(tmpAllCheckState == mAdapter.ALL_CHECK_SELECTED) {
                            cartsManager.setAllCheckedState(false);
                        }
                    }
                    // The toggle changes only the local cart; the adapter's IShoppingCart callback
                    // is then asked to refresh so totals and checkboxes can be recomputed.
                    mAdapter.iShoppingCart.refresh();
                }
            }
        });
    }

    //根据后端返回的save_tip展示顶部提示
    private void processInitAlert() {
        // The alert shows only when save_tip exists with both a non-empty format and a non-empty
        // arg; any other case hides it.
        if(mCartInfo != null && mCartInfo.save_tip != null) {
            if (TextUtils.isEmpty(mCartInfo.save_tip.format) || TextUtils.isEmpty(mCartInfo.save_tip.arg)) {
                topAlert.setVisibility(View.GONE);
            } else {
                topAlert.setVisibility(View.VISIBLE);

                // The placeholder position is taken before replacing, and the arg starts at that
                // position in the new text. For format "Save _arg_ now" and arg "3.5", formatStart
                // is 5 and the length is 3, giving "Save 3.5 now" with characters 5 to 8
                // emphasized.
                int formatStart = mCartInfo.save_tip.format.indexOf("_arg_");
                int formatlength = mCartInfo.save_tip.arg.length();
                // The replaced text is written back into mCartInfo; every occurrence is replaced,
                // but only the first is emphasized.
                mCartInfo.save_tip.format = mCartInfo.save_tip.format.replace("_arg_", mCartInfo.save_tip.arg);
                SpannableString formatString = new SpannableString(mCartInfo.save_tip.format.toString());
                // The normal style covers the whole text, and the emphasized style is laid over
                // the arg range.
                formatString.setSpan(new TextAppearanceSpan(mActivity, R.style.card_top_alert_normal), 0,
                        mCartInfo.save_tip.format.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                formatString.setSpan(new TextAppearanceSpan(mActivity, R.style.card_top_alert_emphasize), formatStart,
                        formatStart + formatlength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                topAlert.setText(formatString);
            }
        } else {
            topAlert.setVisibility(View.GONE);
        }
    }

    private void processDispatchOrder() {
        // Shown only when the server sends re_dispatch_tip; confirming reloads with dispatchState
        // 1, while cancelling just closes the dialog.
        if(mCartInfo != null && !TextUtils.isEmpty(mCartInfo.re_dispatch_tip)) {
            new CustomAlertDialog.Builder(mActivity)
                    .setMessage(mCartInfo.re_dispatch_tip)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadData(1);
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
    }

    /**
     *根据购物车中的信息来展示各项提示是否显示
     */
    public void changeExpressFeeHint(CartInfo cartInfo) {
        // TestUtil gets cartInfo before any of the checks below.
        TestUtil.getInstance().testCartExpressFeeHint(cartInfo);

        if (cartInfo != null) {
            // An express_fee of zero or less reads as free delivery. With a fee and a positive
            // order_free_freight threshold, the total is compared with the threshold, and with a
            // fee but no threshold the fee is excluded. For fee 5 and threshold 39, an amount of
            // 45 shows free delivery, 20 shows fee not included, and 0 clears the hint.
            if (cartInfo.express_fee > 0) {
                if (cartInfo.order_free_freight > 0) {
                    if (cartInfo.amount >= cartInfo.order_free_freight) {
                        amount_hint.setText("(已免配送费)");
                        express_fee_desc.setVisibility(View.GONE);
                    } else {
                        if (cartInfo.amount == 0) {
                            amount_hint.setText("");
                        } else {
                            double d = cartInfo.order_free_freight
                                    - cartInfo.amount;
                            amount_hint.setText("(不包含配送费)");
                        }
                    }
                } else {
                    amount_hint.setText("(不包含配送费)");
                    express_fee_desc.setVisibility(View.GONE);
                }
            } else {
                amount_hint.setText("(已免配送费)");
                express_fee_desc.setVisibility(View.GONE);
            }
        }

        // Whatever the fee branch decided, cart_text alone decides whether express_fee_desc is
        // shown, so this overrides the GONE set above.
        if (!cartInfo.cart_text.equals("")) {
            express_fee_desc.setVisibility(View.VISIBLE);
            express_fee_desc.setText(cartInfo.cart_text);
        } else {
            express_fee_desc.setVisibility(View.GONE);
        }

        //满减提示（用于显示满几减几、满多少送券、送赠品之类的信息）
        if (!TextUtils.isEmpty(cartInfo.order_text)) {
            fullGiveTip.setVisibility(View.VISIBLE);
            fullGiveTip.setText(cartInfo.order_text);
        } else {
            fullGiveTip.setVisibility(View.GONE);
        }
    }

    //处理数据和异常页面的切换
    private void updateDataLayout() {
        // Each state except LOADING dismisses the progress dialog and chooses between the error
        // and data layouts; LOADING only shows the dialog and leaves the layouts as they were.
        switch (mCurState) {
            case EMPTY: {
                // The image is set again because the failure branch in mHandler swaps in the
                // network-error image.
                mErrorLayout.setErrorImg(R.drawable.cart_empty);
                mErrorLayout.setErrorMsg("您的购物车还是空的哦～");
                mErrorLayout.setFixActionTitle("去逛逛");
                mErrorLayout.setFixActionLisener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity.getApplicationContext(), MainActivity.class);
                        // The button opens MainActivity on its home page.
                        intent.putExtra("PAGE_START_INDEX", MainActivity.INDEX_HOME);
                        intent.putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_ORDER_DETAIL);
                        startActivity(intent);
                    }
                });

                mErrorLayout.setVisibility(View.VISIBLE);
                mDataLayout.setVisibility(View.GONE);

                cancelProgressDialog();
                mDelBtn.setVisibility(View.INVISIBLE);

                break;
            }
            // This state keeps whatever error image was set last, since it sets only the message,
            // title and action.
            case LOGOUT:{

                mErrorLayout.setErrorMsg("登录后再来买买买");
                mErrorLayout.setFixActionTitle("登录/注册");
                mErrorLayout.setFixActionLisener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        // 创建一个Receiver to receive 返回的结果
                        ResultReceiver resultReceiver = new ResultReceiver(null) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                if (resultCode == Activity.RESULT_OK) {
                                    // fragment的刷新
                                    loadData(0);
                                }
                            }
                        };
                        intent.putExtra("result_receiver", resultReceiver);
                        intent.putExtra("title", "为方便查看购物车，请验证手机");
                        startActivity(intent);
                    }
                });

                mErrorLayout.setVisibility(View.VISIBLE);
                mDataLayout.setVisibility(View.GONE);

                cancelProgressDialog();
                mDelBtn.setVisibility(View.INVISIBLE);

                break;
            }
            case LOADING:{
                showProgressDialog(mActivity);
                break;
            }
            case DATA: {
                mErrorLayout.setVisibility(View.GONE);
                mDataLayout.setVisibility(View.VISIBLE);

                cancelProgressDialog();
                // The clear button shows only on the data page; EMPTY and LOGOUT hide it again.
                mDelBtn.setVisibility(View.VISIBLE);

                break;
            }
            default:
                break;
        }
    }


    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper; it
     * receives the CartController success and failure messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CartController.MSG_GET_CART_GOODSINFO_SUCC: {
                    // A success with a null payload only dismisses the dialog and leaves the page
                    // and mCurState as they were.
                    cancelProgressDialog();
                    if (msg.obj != null) {
                        mCartInfo = (CartInfo) msg.obj;
                        processInitAlert();
                        processDispatchOrder();
                        // 暂时保存后台返回数据
                        if(mCartInfo != null && mCartInfo.promotion_group.size() > 0) {
                            CartSyncInfo cartSyncInfo = new CartSyncInfo();
                            cartSyncInfo.cart_info = mCartInfo.cart_info;
                            cartsManager.updateLocalCarts(cartSyncInfo);

                            if(mCartInfo.promotion_group != null && mCartInfo.cart_info != null && mCartInfo.promotion_group.size() > 0) {
                                // The first non-empty load creates and attaches the adapter; later
                                // loads reuse it through resetData.
                                if(refreshCount > 0){
                                    mAdapter.resetData(mCartInfo);
                                }else{
                                    // 循环展示各个cart列表
                                    mAdapter = new ShoppingCartFragmentAdapter(mActivity, _profileController, cartsManager, mCartInfo, ShoppingCartFragment.this, mListView);
                                    mListView.setAdapter(mAdapter);
                                }
                                refreshCount ++;


                                // The list header shows cart_name and the delivery tip only when
                                // cart_express_tip is non-empty; otherwise the header block is
                                // hidden.
                                if(mCartInfo!=null&&mCartInfo.cart_express_tip!=null&&!mCartInfo.cart_express_tip.equals("")){//有配送提示时显示，否则隐藏
                                    cartTipContiner.setVisibility(View.VISIBLE);
                                    cartDesc.setVisibility(View.VISIBLE);
                                    cartName.setText(mCartInfo.cart_name);
                                    cartDesc.setText(mCartInfo.cart_express_tip);
                                }else{
                                    cartTipContiner.setVisibility(View.GONE);
                                    cartDesc.setVisibility(View.GONE);
                                    cartName.setText(mCartInfo.cart_express_tip);
                                }

                                // DATA is set before goToAccount, which relies on the mAdapter
                                // created just above.
                                mCurState = PageState.DATA;
                                goToAccount();
                            } else {
                                mCurState = PageState.EMPTY;
                            }
                        }else{//清空购物车本地数据
                            // No groups came back, so the local cart is emptied and saved to match
                            // before the empty page is shown.
                            cartsManager.getCurrentCart().clear();
                            cartsManager.save();

                            mCurState = PageState.EMPTY;
                        }
                        // Sent after every non-null success, empty or not, so cart-change
                        // listeners such as the badge can update.
                        mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
                        updateDataLayout();
                    }

                    break;
                }
                case CartController.MSG_GET_CART_GOODSINFO_FAIL: {
                    cancelProgressDialog();
                    // The error page is shown directly; updateDataLayout is not called, so the
                    // data layout stays hidden.
                    mErrorLayout.setErrorImg(R.drawable.emptypage_icon_wifi);
                    mErrorLayout.setErrorMsg("网络加载失败， 请刷新重试");
                    mErrorLayout.setFixActionTitle("刷新");
                    mErrorLayout.setFixActionLisener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(0);
                        }
                    });
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mDataLayout.setVisibility(View.GONE);

                    // Leaving LOADING matters: without it, the refresh button's loadData(0) would
                    // be skipped by the guard in loadData.
                    mCurState = PageState.DATA;

                    break;
                }
            }
        }
    };

    private void setListener() {
        mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to clear before the first successful load.
                if(mCartInfo == null){
                    return;
                }
                new AlertDialog.Builder(mActivity)
                        .setTitle("提示")
                        .setMessage("是否要清空购物车？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // Clears the local cart and the groups of the shown cart,
                                        // then reloads so the page is rebuilt from the emptied
                                        // cart.
                                        cartsManager.clear();

                                        mCartInfo.promotion_group.clear();

                                        loadData(0);// 重新展示

                                        //刷新徽标
                                        mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));

                                    }
                                }).setNegativeButton("取消", null).show();
            }
        });
    }


    /**
     * Runs only once the view exists, since loadData updates views; the local cart is saved before
     * the request is built.
     */
    private void refreshData(){
        if(mRootView != null) {
            cartsManager.save();
            loadData(0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("CART--->onHiddenChanged()");
        // Called on show and hide transactions, where onResume does not run; only becoming visible
        // triggers a reload.
        if(!hidden){
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside MainActivity the cart reloads only when its tab is current, so a hidden tab makes
        // no request; any other host always reloads.
        if(mActivity instanceof MainActivity){
            if(((MainActivity) mActivity).currentIndex == MainActivity.INDEX_CART){
                LogUtils.d("CART--->onResume()");
                refreshData();
            }
        }else{
            LogUtils.d("CART--->onResume()");
            refreshData();
        }
    }
    @Override
    protected void onUserLogin() {
        // Login and logout both reload with dispatchState 0.
        loadData(0);
    }

    @Override
    protected void onUserLogout() {
        loadData(0);
    }

    /**
     * dispatchState is passed through to the controller: 0 for normal loads and 1 after the user
     * confirms the re-dispatch dialog.
     */
    private void loadData(int dispatchState) {
        //获取购物车中待提交的商品列表
        String submitList = cartsManager.getSubmitGoodsList();
        // An empty string becomes "[]", so an empty list still goes to the server; only a null
        // list sets EMPTY without a request.
        if(submitList != null && submitList.equals("")) {
            submitList = "[]";
        }
        if(submitList == null || "".equals(submitList)){
            mCurState = PageState.EMPTY;
        }else{
            // When a request is already LOADING, no second one is sent, but updateDataLayout still
            // runs and replaces the progress dialog.
            if(mCurState != PageState.LOADING){
                String store_id = "";
                // Without a current store, the request goes out with an empty store_id.
                ShopInfo shopInfo = cartsManager.getCurrentStore();
                if(shopInfo != null){
                    store_id = shopInfo.store_id;
                }
                mCartController.getCartGoodsInfos(submitList, store_id, dispatchState);
                mCurState = PageState.LOADING;
            }
        }

        // Runs in every case, so the page shows the state chosen above at once.
        updateDataLayout();
    }

    @Override
    public void refresh() {
        loadData(0);
    }

}
