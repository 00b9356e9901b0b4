/*
 * Builds cart requests and hands them to the inherited doPost under the cart/ base URL.
 */
package com.obrovel.shop.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.obrovel.shop.api.base.ZMShopApi;
import com.obrovel.shop.models.cart.CartInfo;
import com.obrovel.shop.models.cart.CartSyncInfo;
import com.obrovel.shop.presenters.controllers.LogicController;

import java.util.HashMap;
import java.util.Map;

public class CartApi extends ZMShopApi {
    private static final String URL_TAG = "https://api.shop.example/cart/";

    /**
     * Posts the caller's map unchanged to cart/list.
     */
    public static void getCartGoodsInfo(Context context, Map<String, String> params, LogicController.ResponseHandler<CartInfo> listener) {
        doPost(context, URL_TAG + "list", params, CartInfo.class, listener);
    }

    /**
     *
     * @param context
     * @param goods_list
     * @param type =0 第一次同步购物车 =1 要求刷新购物车
     * @param listener
     * @param errorListener
     */
    public static void syncCart(Context context, String goods_list, String type,
                                Response.Listener<CartSyncInfo> listener, Response.ErrorListener errorListener){
        Map<String,String> mPrams = new HashMap<>();
        // cart_info is sent only for type 0 with a non-empty list; for example, type 1 with goods
        // sends just type=1.
        if(!TextUtils.isEmpty(goods_list) && "0".equals(type)) {
            mPrams.put("cart_info",goods_list);
        }
        // An empty or null type leaves type out of the map, so the post can carry no fields at
        // all.
        if(!TextUtils.isEmpty(type)) {
            mPrams.put("type",type);
        }
        doPost(context, URL_TAG + "sync", mPrams,CartSyncInfo.class, listener,errorListener);
    }
}
