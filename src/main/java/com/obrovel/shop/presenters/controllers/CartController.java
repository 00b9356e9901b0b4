/*
 * Requests cart goods details through CartApi and reports the outcome to the UI handler as message
 * 10 on success or 11 on failure. The inherited ResponseHandler does the dispatching; the
 * overrides here only call the base behaviour.
 */
package com.obrovel.shop.presenters.controllers;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.obrovel.shop.api.CartApi;
import com.obrovel.shop.models.cart.CartInfo;

public class CartController extends LogicController {
    public static final int MSG_GET_CART_GOODSINFO_SUCC = 10;
    public static final int MSG_GET_CART_GOODSINFO_FAIL = 11;

    public CartController(Context context, Handler mainHandler) {
        super(context, mainHandler);
    }

    /**
     * Reuses the shared mParams map, clearing it first so keys from a previous call, such as
     * re_dispatch, are not sent again; goods_ids goes out as cart_info and store_ids as store_id.
     */
    public void getCartGoodsInfos(String goods_ids, String store_ids, int re_dispatch) {
        mParams.clear();

        mParams.put("store_id", store_ids);
        mParams.put("cart_info", goods_ids);
        // Sent only when the value is 1, as the string "1"; any other value omits the key.
        if (re_dispatch == 1)
            mParams.put("re_dispatch", re_dispatch + "");
        CartApi.getCartGoodsInfo(mContext, mParams, new ResponseHandler<CartInfo>(MSG_GET_CART_GOODSINFO_SUCC, MSG_GET_CART_GOODSINFO_FAIL) {
            @Override
            public void onResponse(CartInfo response) {
                super.onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
    }
}
