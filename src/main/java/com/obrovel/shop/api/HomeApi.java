/*
 * Wraps the home screen GET endpoints, joining each path to one base URL and passing it to the
 * inherited doGet. The listener type each method accepts decides which doGet overload runs. The
 * choices are a success and error listener pair, a LogicController.ResponseHandler, or a
 * BasicActivity.ResponseListener.
 */
package com.obrovel.shop.api;

import android.content.Context;

import com.android.volley.Response;
import com.obrovel.shop.api.base.ZMShopApi;
import com.obrovel.shop.models.goods.SimpleGoodClass;
import com.obrovel.shop.models.home.HomePopInfo;
import com.obrovel.shop.models.home.HotSaleInfo;
import com.obrovel.shop.models.home.LowPriceInfo;
import com.obrovel.shop.models.home.MessageCount;
import com.obrovel.shop.models.home.ROHome;
import com.obrovel.shop.models.shop.SortInfo;
import com.obrovel.shop.presenters.controllers.LogicController;
import com.obrovel.shop.views.activity.base.BasicActivity;

import java.util.Map;

public class HomeApi extends ZMShopApi {
    private static final String URL_TAG = "https://api.shop.example/";

    /**
     * This is the only endpoint here with separate success and error listeners.
     */
    public static void getUnreadMessageCount(Context context, Response.Listener<MessageCount> listener, Response.ErrorListener errorListener) {
        doGet(context, URL_TAG + "home/unread", MessageCount.class, listener, errorListener);
    }

    public static void getHomeData(Context context, LogicController.ResponseHandler<ROHome> listener) {
        doGet(context, URL_TAG + "home", ROHome.class, listener);
    }

    /**
     * The category list comes back as SortInfo, while its goods come from getSortedChildGoods.
     */
    public static void getSortedGoods(Context context, LogicController.ResponseHandler<SortInfo> listener) {
        doGet(context, URL_TAG + "category/stc_list", SortInfo.class, listener);
    }

    public static void getHomePop(Context context, LogicController.ResponseHandler<HomePopInfo> listener) {
        doGet(context, URL_TAG + "home/popover", HomePopInfo.class, listener);
    }

    /**
     * low_price_list and hot_goods_list report through BasicActivity.ResponseListener rather than
     * the LogicController handler.
     */
    public static void getLowPrice(Context context, BasicActivity.ResponseListener<LowPriceInfo> listener) {
        doGet(context, URL_TAG + "home/low_price_list", LowPriceInfo.class, listener);
    }

    public static void getHotSaleGoods(Context context, BasicActivity.ResponseListener<HotSaleInfo> listener) {
        doGet(context, URL_TAG + "goods/hot_goods_list", HotSaleInfo.class, listener);
    }

    /**
     * This is the only method here that sends parameters, and the caller's map goes to doGet as
     * given.
     */
    public static void getSortedChildGoods(Context context, Map<String, String> params,
                                           LogicController.ResponseHandler<SimpleGoodClass> listener) {
        doGet(context, URL_TAG + "category/stc_goods_list", params, SimpleGoodClass.class, listener);
    }
}
