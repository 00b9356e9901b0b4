/*
 * Asks the cart manager for goods details by goods ids and store id, and passes the asynchronous
 * result to the supplied handler as a message. Success posts code 10 with the returned data as
 * obj, and failure posts code 11 with the exception. Without a handler the result is dropped.
 */
package com.obrovel.shop.view;

import android.content.Context;
import android.os.Handler;

import com.obrovel.shop.logic.CartManager;
import com.obrovel.shop.logic.CartManagerFactory;
import com.obrovel.shop.logic.ManagerCallback;

/**
 * 获取购物车商品信息，结果通过uiHandler回传
 */
public class CartController extends LogicController {
    private CartManager mManager;

    public CartController(Context context, Handler uiHandler){
        super(context, uiHandler);
        mManager = (CartManager) CartManagerFactory.createInterface(mContext);
    }
    
    public static final int MSG_GET_CART_GOODSINFO_SUCC = 10;
    public static final int MSG_GET_CART_GOODSINFO_FAIL = 11;
    /**
     * One callback instance serves every call; the message carries no request identity beyond its
     * data.
     */
    private ManagerCallback mGetCartGoodsInfoListCallback = new ManagerCallback() {
        @Override
        public void onSucc(Object data) {
            if(mUiHandler != null) {
                mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_GET_CART_GOODSINFO_SUCC, data));
            }
        }

        @Override
        public void onFail(Exception e) {
            if(mUiHandler != null) {
                mUiHandler.sendMessage(mUiHandler.obtainMessage(MSG_GET_CART_GOODSINFO_FAIL, e));
            }
        }
    };
    
    public void getCartGoodsInfos(String goods_ids,String store_id){
        mManager.getCartsGoodsInfo(mGetCartGoodsInfoListCallback, goods_ids,store_id);
    }
}
