/*
 * Looks up goods for the code passed in the CODE_CAPTURE extra and shows them grouped in an
 * expandable list whose groups are all opened and can't be collapsed. init registers a cart-change
 * receiver, builds the views, creates the response listener and then calls onReload, which sends
 * GoodsApi.scanGoods. A non-empty reply fills the adapter and reveals the cart view. The receiver
 * refreshes the list and the cart count whenever the cart-change broadcast arrives, and onDestroy
 * unregisters it.
 */
package com.obrovel.shop.views.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ExpandableListView;

import com.obrovel.shop.R;
import com.obrovel.shop.api.GoodsApi;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.ScanResultInfo;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.adapter.SupplierGoodsAdapter;
import com.obrovel.shop.views.controllerview.cart.CartView;

/**
 * 描述: 云店app---对应于"扫码"按钮的页面
 */
public class ScanResultActivity extends BasicActivity{
    private ExpandableListView listView;
    private SupplierGoodsAdapter adapter;
    private ResponseListener<ScanResultInfo> listener = null;
    private ScanResultInfo mDatas = null;
    private CartView cartView;
    private CartsManager mCartsManager;

    /**
     * Replaced by the intent extra in loadData, where it becomes null if the extra is absent.
     */
    private String mGoodsCode="";

    @Override
    public View onCreateView() {
        return View.inflate(this, R.layout.activity_scan_result, null);
    }

    @Override
    protected void init() {
        doRegistReceiver(true);
        loadView();
        // Must come before loadData, since onReload hands this listener to the request.
        loadRequestListener();
        loadData();
        loadListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        doRegistReceiver(false);
    }

    private void loadView(){

        setBasicTitle("扫码结果");
        mCartsManager = ((JiajiaApplication)getApplication()).cartsManager;

        listView = (ExpandableListView) findViewById(R.id.lv_scan_result);
        cartView = (CartView) findViewById(R.id.view_cart);
        adapter = new SupplierGoodsAdapter(this,mCartsManager,null, 3);
        listView.setAdapter(adapter);
    }

    private void loadRequestListener(){
        listener = new ResponseListener<ScanResultInfo>() {
            @Override
            protected void processResponse(ScanResultInfo response) {
                // A null or empty goods_list shows the empty layout and does not reveal the cart
                // view.
                if(response.goods_list !=null && response.goods_list.size() >0){
                    mDatas = response;
                    adapter.setDatas(mDatas.goods_list);
                    expandAllList();
                    cartView.setVisibility(View.VISIBLE);
                    updateMyCart();
                }else{
                    showEmptyLayout("未找到您需要的商品~");
                }
            }
        };
    }

    private void loadData(){
        mGoodsCode = getIntent().getStringExtra("CODE_CAPTURE");
        onReload();
    }

    private void loadListener(){
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups opened by expandAllList stay
                // open.
                return true;
            }
        });

        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ScanResultActivity.this, CartActivity.class);
                startActivity(i);
            }
        });
    }
    /** 展开所有 */
    private void expandAllList(){
        int groupCount = adapter.getGroupCount();
        if( groupCount > 0){
            for(int i=0;i<adapter.getGroupCount();i++){
                listView.expandGroup(i);
            }
        }
    }

    @Override
    protected void onReload() {
        // Also the retry entry point: each call restarts loading and repeats the scan with the
        // same code.
        super.onReload();
        mLoadingLayout.startLoading();
        GoodsApi.scanGoods(this, mGoodsCode,listener);
    }
    private void doRegistReceiver(boolean isBind){
        if(isBind){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE");
            registerReceiver(cartReceiver, intentFilter);
        }else{
            unregisterReceiver(cartReceiver);
        }
    }

    public void updateMyCart(){
        // The count comes from myApp's cartsManager.
        cartView.updateCartNum(myApp.cartsManager.getTotalCount());
    }

    /**
     * Created with the activity, so it already exists when init registers it.
     */
    private BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE".equals(intent.getAction())) {
                // Redraws the rows so they reflect the changed cart, then refreshes the badge
                // count.
                adapter.notifyDataSetChanged();
                updateMyCart();
            }
        }
    };

}
