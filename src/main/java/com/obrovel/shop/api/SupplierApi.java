/*
 * Issues supplier listing, evaluation and search requests through the inherited doGet. The first
 * two take a ready parameter map and report through a LogicController.ResponseHandler.
 * supplierSearch instead builds its own map from a keyword and reports through a Volley listener
 * pair.
 */
package com.obrovel.shop.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.obrovel.shop.api.base.ZMShopApi;
import com.obrovel.shop.models.order.EvaluateInfo;
import com.obrovel.shop.models.shop.RecommendInfo;
import com.obrovel.shop.models.shop.SupplierInfo;
import com.obrovel.shop.presenters.controllers.LogicController;

import java.util.HashMap;
import java.util.Map;

import static com.obrovel.shop.api.base.ServerApiUrlConstants.*;

public class SupplierApi extends ZMShopApi {

    // 供应商列表
    public static void getSortedGoods(Context context, Map<String,String> params, final LogicController.ResponseHandler<RecommendInfo> handler) {
        // Reads the supplier list endpoint and expects a RecommendInfo reply, whatever the method
        // name suggests.
        doGet(context, URL_SUPPLIER_LIST, params, RecommendInfo.class,handler);
    }

    // 拉取供应商评价记录
    public static void getEvaluateList(Context context, Map<String,String> params, final LogicController.ResponseHandler<EvaluateInfo> handler) {
        doGet(context, URL_EVALUATE_LIST, params, EvaluateInfo.class, handler);
    }

    /**
     * 查询供应商
     */
    public static void supplierSearch(Context context, String keyword, Response.Listener<SupplierInfo> succHandler, Response.ErrorListener errorHandler) {
        Map<String, String> mPrams = new HashMap<>();
        // A null or empty keyword sends the search with no keyword field rather than an empty one.
        if (!TextUtils.isEmpty(keyword)) {
            mPrams.put("keyword", keyword);
        }
        doGet(context,URL_SUPPLIER_SEARCH, mPrams, SupplierInfo.class, succHandler, errorHandler);
    }
}
