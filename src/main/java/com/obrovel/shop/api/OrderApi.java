/*
 * Wraps the order endpoints under one base URL. Reads such as list, detail, valid dates and
 * after_do_order go through doGet. Preparing, placing, cancelling, rating, deleting and delivery
 * reminders go through doPost. Most methods pass the caller's params map as given. deleteOrder and
 * alertSendGoods build their own map holding only express_sn.
 */
package com.obrovel.shop.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.obrovel.shop.api.base.ZMShopApi;
import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.order.AfterOrderInfo;
import com.obrovel.shop.models.order.AlertDeliveryInfo;
import com.obrovel.shop.models.order.CalendarInfo;
import com.obrovel.shop.models.order.OrderDetail;
import com.obrovel.shop.models.order.OrderList;
import com.obrovel.shop.models.order.PreSubmitOrder;
import com.obrovel.shop.presenters.controllers.LogicController;
import com.obrovel.shop.views.activity.base.BasicActivity;

import java.util.HashMap;
import java.util.Map;

public class OrderApi extends ZMShopApi {

    private static final String URL_TAG = "https://api.shop.example/";

    /**
     * list and detail share the express_order path and send the caller's params as a GET.
     */
    public static void getOrderList(Context context, Map<String, String> params, LogicController.ResponseHandler<OrderList> listener) {
        doGet(context, URL_TAG + "express_order/list", params, OrderList.class, listener);
    }

    public static void getOrderDetail(Context context, Map<String, String> params, LogicController.ResponseHandler<OrderDetail> listener) {
        doGet(context, URL_TAG + "express_order/detail", params, OrderDetail.class, listener);
    }

    /**
     * prepare_order and do_order sit under order/, not express_order/, and are posted.
     */
    public static void getPreOrderInfo(Context context, Map<String, String> params, LogicController.ResponseHandler<PreSubmitOrder> listener) {
        doPost(context, URL_TAG + "order/prepare_order", params, PreSubmitOrder.class, listener);
    }

    /**
     * The placed order is requested as an OrderDetail, the same class getOrderDetail uses.
     */
    public static void submitOrder(Context context, Map<String, String> params, LogicController.ResponseHandler<OrderDetail> listener) {
        doPost(context, URL_TAG + "order/do_order", params, OrderDetail.class, listener);
    }

    /**
     * cancel and evaluate both expect a plain ROResp.
     */
    public static void cancelOrder(Context context, Map<String, String> params, LogicController.ResponseHandler<ROResp> listener) {
        doPost(context, URL_TAG + "express_order/cancel", params, ROResp.class, listener);
    }

    public static void submitOrderComment(Context context, Map<String, String> params, LogicController.ResponseHandler<ROResp> listener) {
        doPost(context, URL_TAG + "express_order/evaluate", params, ROResp.class, listener);
    }

    /**
     * Takes no parameters, and valid_dates comes back as CalendarInfo.
     */
    public static void getDate(Context context, LogicController.ResponseHandler<CalendarInfo> listener) {
        doGet(context, URL_TAG + "express_order/valid_dates", CalendarInfo.class, listener);
    }

    public static void deleteOrder(Context context, String express_sn, Response.Listener<ROResp> listener, Response.ErrorListener errorListener) {
        Map<String, String> param = new HashMap<>();
        // An empty or null express_sn is left out, so the post goes with an empty map.
        if (!TextUtils.isEmpty(express_sn)) {
            param.put("express_sn", express_sn);
        }
        doPost(context, URL_TAG + "express_order/delete", param, ROResp.class, listener, errorListener);
    }

    /**
     * Uses the BasicActivity.ResponseListener overload of doGet with no parameters.
     */
    public static void afterOrder(Context context, BasicActivity.ResponseListener<AfterOrderInfo> listener) {
        doGet(context, URL_TAG + "order/after_do_order", AfterOrderInfo.class, listener);
    }

    public static void alertSendGoods(Context context, String express_sn, Response.Listener<AlertDeliveryInfo> listener, Response.ErrorListener errorListener) {
        Map<String, String> param = new HashMap<>();
        // Same rule as deleteOrder: express_sn is sent only when it is non-empty.
        if (!TextUtils.isEmpty(express_sn)) {
            param.put("express_sn", express_sn);
        }
        doPost(context, URL_TAG + "express_order/push_cargo_message", param, AlertDeliveryInfo.class, listener, errorListener);
    }
}
