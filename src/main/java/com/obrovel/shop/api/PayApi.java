/*
 * Requests payment data from a single payment URL through the inherited doGet, with the caller's
 * params.
 */
package com.obrovel.shop.api;

import android.content.Context;

import com.obrovel.shop.api.base.ZMShopApi;
import com.obrovel.shop.models.pay.AliPayInfo;
import com.obrovel.shop.models.pay.WeChatPrePayInfo;
import com.obrovel.shop.presenters.controllers.LogicController;

import java.util.Map;

public class PayApi extends ZMShopApi {
    private static final String URL_ALI_TAG = "https://pay.example/shop/payment/pay_req";

    public static void aliPay(Context context, Map<String, String> params, LogicController.ResponseHandler<AliPayInfo> listener) {
        doGet(context, URL_ALI_TAG, params, AliPayInfo.class, listener);
    }

    /**
     * Uses the same URL as aliPay; only the caller's params and the WeChatPrePayInfo class given
     * to doGet differ.
     */
    public static void weiChatPrePay(Context context, Map<String, String> params, LogicController.ResponseHandler<WeChatPrePayInfo> listener) {
        doGet(context, URL_ALI_TAG, params, WeChatPrePayInfo.class, listener);
    }
}
