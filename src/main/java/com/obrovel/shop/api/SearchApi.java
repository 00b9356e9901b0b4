/*
 * Exposes two search requests as static calls; each forwards the caller's query parameters, an
 * endpoint constant and a reply model to the inherited doGet with a Volley success and error
 * listener pair.
 */
package com.obrovel.shop.api;

import android.content.Context;

import com.android.volley.Response;
import com.obrovel.shop.api.base.ZMShopApi;
import com.obrovel.shop.models.home.HotSearchInfo;
import com.obrovel.shop.models.search.SearchGoodsInfo;

import java.util.Map;

import static com.obrovel.shop.api.base.ServerApiUrlConstants.*;

public class SearchApi extends ZMShopApi {

    //分类商品搜索列表
    public static void getSearchGoodsListInfo(Context context, Map<String,String> params,Response.Listener<SearchGoodsInfo> succListener, Response.ErrorListener errorListener) {
        // params holds the search criteria as given; no fields are added or checked here.
        doGet(context, URL_GOODS_SEARCH, params, SearchGoodsInfo.class, succListener, errorListener);
    }

    //热度搜索列表
    public static void getHotSearchListInfo(Context context, Map<String,String> params,Response.Listener<HotSearchInfo> succListener, Response.ErrorListener errorListener) {
        doGet(context, URL_HOT_SEARCH_LIST, params, HotSearchInfo.class, succListener, errorListener);
    }
}
