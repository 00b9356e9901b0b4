/*
 * Sends goods detail and barcode scan lookups as GET requests through the inherited doGet, leaving
 * out any empty parameter.
 */
package com.obrovel.shop.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.obrovel.shop.api.base.ZMShopApi;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.goods.ScanResultInfo;
import com.obrovel.shop.views.activity.base.BasicActivity;

import java.util.HashMap;
import java.util.Map;

public class GoodsApi extends ZMShopApi {
    private static final String URL_TAG = "https://api.shop.example/";

    public static void getGoodsDetailInfo(Context context, String goods_id, String cooperater_id,
                                          Response.Listener<GoodInfo> listener, Response.ErrorListener errorListener) {
        // goods_id and cooperater_id are each added only when non-empty, so a detail call with
        // both empty sends no parameters.
        Map<String,String> mPrams = new HashMap<>();
        if(!TextUtils.isEmpty(goods_id)) {
            mPrams.put("goods_id",goods_id);
        }
        if(!TextUtils.isEmpty(cooperater_id)) {
            mPrams.put("cooperater_id",cooperater_id);
        }
        doGet(context, URL_TAG + "store/goods_detail", mPrams,GoodInfo.class, listener,errorListener);
    }

    /**
     * Uses the doGet overload that takes a BasicActivity.ResponseListener; an empty barcode sends
     * an empty map to scan/goods.
     */
    public static void scanGoods(Context context,String barcode, BasicActivity.ResponseListener<ScanResultInfo> listener){
        Map<String,String> mPrams = new HashMap<>();
        if(!TextUtils.isEmpty(barcode)) {
            mPrams.put("barcode",barcode);
        }
        doGet(context, URL_TAG + "scan/goods", mPrams,ScanResultInfo.class, listener);
    }
}
