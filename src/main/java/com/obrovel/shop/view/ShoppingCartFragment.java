/*
 * Shows the shopping cart as a priced list, built from the goods that the shared carts manager
 * holds locally. loadData sends the local entries as JSON through the cart controller, and the
 * reply arrives on mHandler. The handler rebuilds the local cart from the server's goods, refills
 * the adapter, and updates the totals, delivery-fee hint, select-all icon and checkout button.
 * mCurState decides which of the progress dialog, error layout or data layout is visible, and it
 * keeps loadData from starting a second request while one is in flight. Reloads happen when the
 * page is shown or resumed, on login or logout, on the adapter's refresh callback, and after the
 * cart is cleared.
 */
package com.obrovel.shop.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.LogUtils;
import com.obrovel.shop.MainActivity;
import com.obrovel.shop.R;
import com.obrovel.shop.Widget.ErrorLayout;
import com.obrovel.shop.activity.LoginActivity;
import com.obrovel.shop.activity.SubmitOrderActivity;
import com.obrovel.shop.activity.cart.CartsManager;
import com.obrovel.shop.activity.cart.LocalGoods;
import com.obrovel.shop.activity.cart.ShoppingParam;
import com.obrovel.shop.activity.cart.SubmitGoodsInfo;
import com.obrovel.shop.model.CartInfo;
import com.obrovel.shop.model.GoodInfo;
import com.obrovel.shop.model.PromotionGroup;
import com.obrovel.shop.model.ShopInfo;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.util.Utils;
import com.obrovel.shop.view.cart.CartActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingCartFragment extends UMengFragment implements IShoppingCart {

    private static final String TAG = ShoppingCartFragment.class.getSimpleName();
    private View mRootView;
    /**
     * Null until the first loadData. loadData compares it with LOADING to avoid overlapping
     * requests, and updateDataLayout switches on it.
     */
    private PageState mCurState;
    private ErrorLayout mErrorLayout;
    private View mDelBtn;
    private View mDataLayout;
    private LinearLayout mBasicBackLayout;
    private ListView mListView;
    private ShoppingCartFragmentAdapter mAdapter;
    private CartController mCartController;
    private StringBuffer mStringBuf;
    /**
     * Handed to the adapter at construction. The handler later replaces it with the server's list
     * and passes that list to the adapter through resetDat. The delete button checks its size.
     */
    private List<CartInfo> cartInfos;
    private LinearLayout goodsLayout, checkAllLayout;
    private ImageView checkAllIcon;
    private TextView amount, settlement, express_fee_desc, amount_hint;
    private ImageView arrowRight;
    private RelativeLayout express_fee_layout;
    /**
     * Set only while a dialog is showing and cleared on dismiss, so showProgressDialog always
     * builds a new one.
     */
    private CartDialogProgress progressDialog;
    private TextView orderGather;
    private CartsManager cartsManager;
    private Context mContext;

    /**
     * LOADING means a cart request is in flight. EMPTY means the local cart or the server's reply
     * had no goods. DATA is set once a reply or a network error arrives. LOGOUT has its own login
     * prompt in updateDataLayout.
     */
    public enum PageState {
        LOADING,
        EMPTY,
        LOGOUT,
        DATA
    }

    /**
     * Does nothing when no dialog is showing, so every state change can call it without checking
     * first.
     */
    private void cancelProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            System.gc();
        }
    }

    /**
     * Dismisses any current dialog first, so at most one exists. The dialog cannot be cancelled,
     * so it stays until a reply or a state change dismisses it. A null context shows nothing.
     */
    private void showProgressDialog(Context context) {
        this.cancelProgressDialog();
        if (context != null) {
            progressDialog = new CartDialogProgress(context, R.style.cart_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context used by the click handlers to start activities; assembleList also casts it to
        // MainActivity.
        this.mContext = container.getContext();
        // The root view is inflated and bound only once and is reused when the view is created
        // again. Before reuse, the children of its old parent are removed, so the cached view no
        // longer has a parent when it is returned.
        if (mRootView == null) {
            mRootView = mActivity.getLayoutInflater().inflate(R.layout.fragment_shopping_cart, null);
            init(mRootView);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        // The IS_SHOW_BACK argument shows the back bar, and tapping the bar finishes the host
        // activity; without the argument the bar is hidden.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.isShowBack = bundle.getBoolean("IS_SHOW_BACK", false);
        }

        if (isShowBack) {
            mBasicBackLayout.setVisibility(View.VISIBLE);
            // 添加后退键的事件
            mBasicBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        } else {
            mBasicBackLayout.setVisibility(View.GONE);
        }
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Taken from the application on attach, which runs before onCreateView, so init can
        // already pass it to the adapter.
        cartsManager = myApp.cartsManager;
    }

    /**
     * Binds the views and creates the controllers. It adds a transparent 1dp header row and builds
     * the adapter, which shares cartInfos and cartsManager with this fragment and gets this
     * fragment as its IShoppingCart callback.
     */
    private void init(View v) {
        goodsLayout = (LinearLayout) v.findViewById(R.id.goods_layout);
        checkAllLayout = (LinearLayout) v.findViewById(R.id.check_all_layout);
        checkAllIcon = (ImageView) v.findViewById(R.id.check_all);
        amount = (TextView) v.findViewById(R.id.amount);
        settlement = (TextView) v.findViewById(R.id.settlement);
        express_fee_layout = (RelativeLayout) v.findViewById(R.id.express_fee_layout);
        express_fee_desc = (TextView) v.findViewById(R.id.express_fee_desc);
        amount_hint = (TextView) v.findViewById(R.id.amount_hint);
        orderGather = (TextView) v.findViewById(R.id.tv_cart_gather_order);
        arrowRight = (ImageView) v.findViewById(R.id.express_fee_arrow);
        _profileController = new ProfileController(mActivity.getApplicationContext(), new Handler());
        // mHandler is set by its field initializer at construction, so it already exists when the
        // controller receives it here.
        mCartController = new CartController(mActivity.getApplicationContext(), this.mHandler);
        mStringBuf = new StringBuffer();
        cartInfos = new ArrayList<CartInfo>();
        mBasicBackLayout = (LinearLayout) v.findViewById(R.id.basic_back_layout);
        mDataLayout = v.findViewById(R.id.data_layout);
        mErrorLayout = (ErrorLayout) v.findViewById(R.id.error_layout);
        mErrorLayout.setErrorImg(R.drawable.cart_empty);
        mDelBtn = v.findViewById(R.id.delete_btn);
        mDelBtn.setVisibility(View.INVISIBLE);
        mListView = (ListView) v.findViewById(R.id.shopping_cart_list);
        View headerView = new View(mActivity);
        headerView.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Height of 1dp converted to pixels for the current screen density.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 1.0F));
        headerView.setLayoutParams(lp);
        mListView.addHeaderView(headerView);
        mAdapter = new ShoppingCartFragmentAdapter(mActivity, _profileController, cartsManager, cartInfos, this, mListView);
        mListView.setAdapter(mAdapter);
        this.setListener();
    }

    /**
     * Only the first CartInfo drives the totals, hints and buttons. A null or empty list changes
     * nothing.
     */
    private void goToAccount(List<CartInfo> datas) {
        if (datas == null || datas.size() <= 0) {
            return;
        }

        final CartInfo cartInfo = datas.get(0);
        assembleList(cartInfo);
        account(cartInfo);
        checkAll(cartInfo);
    }

    /**
     * Tapping the delivery-fee bar switches to tab 1 when the host is MainActivity. When the host
     * is CartActivity, it starts MainActivity with CLEAR_TOP and start index 1 instead. The hosts
     * are matched by simple class name.
     */
    private void assembleList(CartInfo cartInfo) {
        express_fee_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.class.getSimpleName().equals(v.getContext().getClass().getSimpleName())) {
                    ((MainActivity) mContext).setCurrentFragment(1);
                } else if (CartActivity.class.getSimpleName().equals(mContext.getClass().getSimpleName())) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("PAGE_START_INDEX", 1);
                    intent.putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FORM_CART_ACTIVITY);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the amount with a ¥ prefix. A can_submit of 0 greys out and disables the checkout
     * button and shows the server's submit_text. Any other value enables the button and attaches a
     * listener that uses this cartInfo, so each reload rebinds it to the newest reply.
     */
    private void account(final CartInfo cartInfo) {
        amount.setText("¥" + Utils.formatDecimal(cartInfo.amount));
        changeExpressFeeHint(cartInfo);
        if (cartInfo.can_submit == 0) {
            settlement.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
            settlement.setEnabled(false);
            settlement.setText(cartInfo.submit_text);
        } else {
            settlement.setBackgroundColor(mContext.getResources().getColor(R.color.green_98));
            settlement.setEnabled(true);
            settlement.setText("结算");
            settlement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects only selected goods and skips groups of type 500. Example: a group
                    // holds good x (selected) and good y (unselected), and a type-500 group holds
                    // good z (selected); only x is submitted.
                    final List<SubmitGoodsInfo> submitGoodsInfos = new ArrayList<SubmitGoodsInfo>();
                    for (PromotionGroup promotionGroup : cartInfo.promotion_group) {
                        if (promotionGroup.group_type == 500) {
                            continue;
                        }
                        for (GoodInfo goodInfo : promotionGroup.goods_list) {
                            if (goodInfo.selected == 1) {
                                SubmitGoodsInfo submitGoodsInfo = new SubmitGoodsInfo();
                                submitGoodsInfo.goods_id = goodInfo.goods_id;
                                submitGoodsInfo.goods_num = goodInfo.goods_num;
                                submitGoodsInfo.selected = goodInfo.selected;
                                submitGoodsInfos.add(submitGoodsInfo);
                            }
                        }
                    }
                    // With nothing selected, a toast asks the user to pick goods. Otherwise a
                    // logged-in user goes straight to order submission with the items as JSON.
                    // Anyone else goes to login first, and on RESULT_OK the receiver opens the
                    // order page with the same list captured at tap time.
                    if (submitGoodsInfos.size() > 0) {
                        if (_profileController.isLogin()) {
                            Intent intent = new Intent(mContext, SubmitOrderActivity.class);
                            intent.putExtra("items", Jackson.toJson(submitGoodsInfos));
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            ResultReceiver resultReceiver = new ResultReceiver(null) {
                                @Override
                                protected void onReceiveResult(int resultCode, Bundle resultData) {
                                    if (resultCode == Activity.RESULT_OK) {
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
                        Toast.makeText(mContext, "请选择需要结算的商品", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Sets the icon from the adapter's overall check state. On a click the state is read again,
     * because the cart may have changed since binding. A disabled state does nothing. Otherwise
     * every entry in the local cart map, not just this cartInfo's goods, is checked if none were
     * selected or unchecked if all were. A refresh then re-requests the cart with the new flags.
     */
    private void checkAll(final CartInfo cartInfo) {// 全选
        int allCheckState = mAdapter.getALLCheckState(cartInfo);
        if (allCheckState == mAdapter.ALL_CHECK_DISENABLE) {
            checkAllIcon.setImageResource(R.drawable.cart_check_disenable);
        } else if (allCheckState == mAdapter.ALL_CHECK_UNSELECTED) {
            checkAllIcon.setImageResource(R.drawable.cart_unchecked);
        } else if (allCheckState == mAdapter.ALL_CHECK_SELECTED) {
            checkAllIcon.setImageResource(R.drawable.cart_checked);
        }
        checkAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmpAllCheckState = mAdapter.getALLCheckState(cartInfo);
                if (tmpAllCheckState == mAdapter.ALL_CHECK_UNSELECTED || tmpAllCheckState == mAdapter.ALL_CHECK_SELECTED) {
                    Map<String, LocalGoods> cart = cartsManager.getCurrentCart();
                    for (Map.Entry<String, LocalGoods> entry : cart.entrySet()) {
                        LocalGoods localGoods = entry.getValue();
                        if (tmpAllCheckState == mAdapter.ALL_CHECK_UNSELECTED) {
                            localGoods.checked = true;
                        } else if (tmpAllCheckState == mAdapter.ALL_CHECK_SELECTED) {
                            localGoods.checked = false;
                        }
                    }
                    mAdapter.iShoppingCart.refresh();
                }
            }
        });
    }

    /**
     * cart_text takes priority and shows the bar with the gather link and arrow. order_text shows
     * the bar with both hidden. With neither text, the bar is hidden. The fee rules below can hide
     * the bar again. Example: a fee of 5 and a threshold of 49 with amount 30 shows the
     * excludes-delivery hint. Amount 60 shows the free-delivery hint and hides the bar, and amount
     * 0 leaves the hint blank.
     */
    public void changeExpressFeeHint(CartInfo cartInfo) {
        if (cartInfo != null) {
            if (!cartInfo.cart_text.equals("")) {
                express_fee_layout.setVisibility(View.VISIBLE);
                orderGather.setVisibility(View.VISIBLE);
                arrowRight.setVisibility(View.VISIBLE);
                express_fee_desc.setText(cartInfo.cart_text);
            } else if (!cartInfo.order_text.equals("")) {
                orderGather.setVisibility(View.INVISIBLE);
                arrowRight.setVisibility(View.INVISIBLE);
                express_fee_layout.setVisibility(View.VISIBLE);
                express_fee_desc.setText(cartInfo.order_text);
            } else {
                express_fee_layout.setVisibility(View.GONE);
            }
            if (cartInfo.express_fee > 0.0) {   // 是否免配送费
                if (cartInfo.order_free_freight > 0.0) {    // 是否设置免配送费门槛
                    if (cartInfo.amount >= cartInfo.order_free_freight) {   //是否满足免配送费条件
                        amount_hint.setText("(已免配送费)");
                        express_fee_layout.setVisibility(View.GONE);
                    } else {
                        if (cartInfo.amount == 0.0) {
                            amount_hint.setText("");
                        } else {
                            double d = cartInfo.order_free_freight - cartInfo.amount;
                            amount_hint.setText("(不包含配送费)");
                        }
                    }
                } else {
                    amount_hint.setText("(不包含配送费)");
                    express_fee_layout.setVisibility(View.GONE);
                }
            } else {
                amount_hint.setText("(已免配送费)");
                express_fee_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * EMPTY and LOGOUT show the error layout with their own action and hide the list. The delete
     * button is hidden in those states, so clearing is offered only with data. LOADING only shows
     * the dialog and leaves the layouts as they were, so earlier content stays under the dialog.
     */
    private void updateDataLayout() {
        switch (mCurState) {
            case EMPTY:
                mErrorLayout.setErrorImg(R.drawable.cart_empty);
                mErrorLayout.setErrorMsg("您的购物车还是空的哦～");
                mErrorLayout.setFixActionTitle("去逛逛");
                mErrorLayout.setFixActionLisener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty-cart action opens MainActivity at start index 0.
                        Intent intent = new Intent(mActivity.getApplicationContext(), MainActivity.class);
                        intent.putExtra("PAGE_START_INDEX", 0);
                        intent.putExtra(MainActivity.INTENT_FROM, MainActivity.INTENT_FROM_ORDER_DETAIL);
                        startActivity(intent);
                    }
                });
                mErrorLayout.setVisibility(View.VISIBLE);
                mDataLayout.setVisibility(View.GONE);
                cancelProgressDialog();
                mDelBtn.setVisibility(View.INVISIBLE);
                break;
            case LOGOUT:
                mErrorLayout.setErrorMsg("登录后再来买买买");
                mErrorLayout.setFixActionTitle("登录/注册");
                mErrorLayout.setFixActionLisener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        // After a successful login, the cart is reloaded in place.
                        ResultReceiver resultReceiver = new ResultReceiver(null) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                if (resultCode == Activity.RESULT_OK) {
                                    loadData();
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
            case LOADING:
                showProgressDialog(mActivity);
                break;
            case DATA:
                mErrorLayout.setVisibility(View.GONE);
                mDataLayout.setVisibility(View.VISIBLE);
                cancelProgressDialog();
                mDelBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Asks for confirmation only when the list holds goods. On confirm, the manager and the list
     * are cleared and the page reloads. A cart-change broadcast then lets other screens update.
     */
    private void setListener() {
        mDelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cartInfos.size() > 0) {
                    new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("是否要清空购物车？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cartsManager.clear();
                            cartInfos.clear();
                            loadData();
                            mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    /**
     * Does nothing before the view exists, because init has not bound the views yet. The local
     * cart is saved before it is sent again.
     */
    private void refreshData() {
        if (mRootView != null) {
            cartsManager.save();
            this.loadData();
        }
    }

    /**
     * Reloads each time the fragment is shown again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("CART--->onHiddenChanged()");
        if (!hidden)
            refreshData();
    }

    /**
     * Inside MainActivity it reloads only when currentIndex is 2; in any other host it reloads on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mActivity instanceof MainActivity) {
            if (((MainActivity) mActivity).currentIndex == 2) {
                LogUtils.d("CART--->onResume()");
                refreshData();
            }
        } else {
            LogUtils.d("CART--->onResume()");
            refreshData();
        }
    }

    /**
     * Login and logout both reload the cart.
     */
    @Override
    protected void onUserLogin() {
        loadData();
    }

    @Override
    protected void onUserLogout() {
        loadData();
    }

    /**
     * False unless the IS_SHOW_BACK argument sets it in onCreateView.
     */
    private boolean isShowBack = false;

    /**
     * Each local entry becomes one parameter: the map key as goods_id, its count, and checked as 1
     * or 0. Example: {"A": 2 checked, "B": 1 unchecked} gives [A,2,1] and [B,1,0]. store_id is
     * empty when there is no current store. The state becomes LOADING after the request is sent. A
     * call made while already LOADING sends nothing but still shows the dialog. An empty cart goes
     * straight to EMPTY without a request.
     */
    private void loadData() {
        Map<String, LocalGoods> cart = cartsManager.getCurrentCart();
        if (cart.size() > 0) {
            if (mCurState != PageState.LOADING) {
                List<ShoppingParam> params = new ArrayList<ShoppingParam>();
                for (Map.Entry<String, LocalGoods> entry : cart.entrySet()) {
                    ShoppingParam shoppingParam = new ShoppingParam();
                    shoppingParam.goods_id = entry.getKey();
                    LocalGoods localGoods = entry.getValue();
                    shoppingParam.goods_num = localGoods.count;
                    shoppingParam.selected = localGoods.checked ? 1 : 0;
                    params.add(shoppingParam);
                }
                String store_id = "";
                ShopInfo shopInfo = cartsManager.getCurrentStore();
                if (shopInfo != null)
                    store_id = shopInfo.store_id;
                mCartController.getCartGoodsInfos(Jackson.toJson(params), store_id);
                mCurState = PageState.LOADING;
            }
        } else {
            mCurState = PageState.EMPTY;
        }
        this.updateDataLayout();
    }

    /**
     * Receives the cart controller's replies and turns them into page state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // A null payload only dismisses the dialog. Otherwise the server's list becomes
                // the source of truth, and the local cart is emptied and rebuilt from it.
                case 10: {
                    cancelProgressDialog();
                    if (msg.obj != null) {
                        cartInfos = (List<CartInfo>) msg.obj;

                        cartsManager.getCurrentCart().clear();
                        if (cartInfos.size() > 0) {
                            for (int i = 0; i < cartInfos.size(); i++) {
                                // Each good outside type-500 groups becomes a local entry with the
                                // server's count and stc_id. Goods in those groups drop out of the
                                // local cart.
                                for (int j = 0; j < cartInfos.get(i).promotion_group.size(); j++) {
                                    if (cartInfos.get(i).promotion_group.get(j).group_type == 500) {
                                        continue;
                                    }
                                    for (GoodInfo goodInfo : cartInfos.get(i).promotion_group.get(j).goods_list) {
                                        LocalGoods localGoods = new LocalGoods();
                                        localGoods.count = goodInfo.goods_num;
                                        // A goods_state of 100 forces selected to 0 before checked
                                        // is derived. The good therefore comes back unchecked
                                        // locally, and the adapter sees it unselected too.
                                        if (goodInfo.goods_state == 100) {
                                            goodInfo.selected = 0;
                                        }
                                        localGoods.checked = (goodInfo.selected == 1) ? true : false;
                                        localGoods.stcId = goodInfo.stc_id;
                                        cartsManager.getCurrentCart().put(goodInfo.goods_id, localGoods);
                                    }
                                }
                            }
                            // The rebuilt cart is saved before the adapter and the summary views
                            // are refreshed.
                            cartsManager.save();
                            mAdapter.resetDat(cartInfos);
                            mCurState = PageState.DATA;
                            goToAccount(cartInfos);

                        } else {
                            cartsManager.getCurrentCart().clear();
                            mCurState = PageState.EMPTY;
                        }
                        // The cart-change broadcast is sent for empty and non-empty replies alike.
                        mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
                        updateDataLayout();
                    }
                }
                break;

                // A failed request shows the network error page with a refresh action that calls
                // loadData again.
                case 11: {
                    cancelProgressDialog();
                    mErrorLayout.setErrorImg(R.drawable.emptypage_icon_wifi);
                    mErrorLayout.setErrorMsg(getString(R.string.error_page_message_wifi));
                    mErrorLayout.setFixActionTitle("刷新");
                    mErrorLayout.setFixActionLisener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mDataLayout.setVisibility(View.GONE);
                    // Leaving LOADING lets the refresh action's loadData send a new request.
                    // updateDataLayout is not called, so the delete button keeps its previous
                    // visibility.
                    mCurState = PageState.DATA;
                }
                break;
            }
        }
    };


    // 接口的实现
    @Override
    public void refresh() {
        loadData();
    }
}
