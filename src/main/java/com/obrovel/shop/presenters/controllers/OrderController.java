/*
 * Builds request parameters for order operations (listing, detail, pre-submit, submit, comment and
 * cancel) plus a calendar fetch, and hands each to OrderApi with a ResponseHandler built from that
 * call's success and failure message codes for the UI Handler given at construction. Every method
 * that takes parameters first clears the inherited mParams map, then fills it, then makes the
 * call, so the map holds only the current request's fields when it is sent. Optional fields are
 * added only when non-empty. Only getDateInfo changes a response, formatting its dates before
 * passing it on.
 */
package com.obrovel.shop.presenters.controllers;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obrovel.shop.api.OrderApi;
import com.obrovel.shop.models.order.CalendarInfo;
import com.obrovel.shop.models.order.OrderDetail;
import com.obrovel.shop.models.order.ReceiverAddress;

public class OrderController extends LogicController {

    /**
     * Message codes come in one success/failure pair per request. The values 1 to 14 are also used
     * by ProfileController's codes, so a Handler serving both cannot tell them apart by what
     * alone.
     */
    public static final int MSG_GET_ORDER_LIST_SUC = 1;
    public static final int MSG_GET_ORDER_LIST_FAIL = 2;

    public static final int MSG_GET_ORDER_DETAIL_SUC = 3;
    public static final int MSG_GET_ORDER_DETAIL_FAIL = 4;

    public static final int MSG_POST_ORDER_COMMENTS_SUC = 5;
    public static final int MSG_POST_ORDER_COMMENTS_FAIL = 6;

    public static final int MSG_POST_PRE_SUBMIT_ORDER_SUC = 7;
    public static final int MSG_POST_PRE_SUBMIT_ORDER_FAIL = 8;

    public static final int MSG_POST_SUBMIT_ORDER_SUC = 9;
    public static final int MSG_POST_SUBMIT_ORDER_FAIL = 10;

    public static final int MSG_CANCEL_ORDER_SUC = 11;
    public static final int MSG_CANCEL_ORDER_FAIL = 12;
    public static final int MSG_DATE_SUCC = 13;
    public static final int MSG_DATE_FAIL = 14;

    public OrderController(Context ctx, Handler uiHandler) {
        super(ctx, uiHandler);
    }

    /*获取订单列表*/
    public void getOrderList(int pageIndex,String state,String dateTime) {
        // Clearing is needed because mParams is an inherited field reused by every request method.
        // Without it, keys from an earlier call, such as express_sn, would go out with this one.
        mParams.clear();
        // The page index is sent as text, e.g. 2 becomes "2".
        mParams.put("p", String.valueOf(pageIndex));
        // date is always put, even when dateTime is null or empty, while state is left out when
        // empty so the request carries no state key.
        mParams.put("date",dateTime);
        if (!TextUtils.isEmpty(state))
            mParams.put("state",state);
        OrderApi.getOrderList(mContext, mParams, new ResponseHandler<>(MSG_GET_ORDER_LIST_SUC, MSG_GET_ORDER_LIST_FAIL));
    }

    /*获取订单详情*/
    public void getOrderDetail(String expressSN,String orderStatus){
        mParams.clear();
        mParams.put("express_sn",expressSN);
        // order_state is optional: an empty or null status leaves the key out.
        if (!TextUtils.isEmpty(orderStatus))
            mParams.put("order_state",orderStatus);

        // Both overrides only call super, so results take the same path as with a plain
        // ResponseHandler.
        OrderApi.getOrderDetail(mContext, mParams, new ResponseHandler<OrderDetail>(MSG_GET_ORDER_DETAIL_SUC, MSG_GET_ORDER_DETAIL_FAIL){
            @Override
            public void onResponse(OrderDetail response) {
                super.onResponse(response);
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
    }

    /*预提交订单*/
    public void postPreSubmitOrder(String shopId,String goodsList,String voucherId,String onlinePayFlag){
        mParams.clear();
        mParams.put("goods_list",goodsList);
        mParams.put("shop_id",shopId);
        mParams.put("voucher_id",voucherId);
        mParams.put("online_pay",onlinePayFlag);

        // Pre-submit goes through OrderApi.getPreOrderInfo. voucherId and onlinePayFlag are put
        // even when null or empty.
        OrderApi.getPreOrderInfo(mContext, mParams, new ResponseHandler<>(MSG_POST_PRE_SUBMIT_ORDER_SUC, MSG_POST_PRE_SUBMIT_ORDER_FAIL));

    }

    /*提交订单*/
    public void postSubmitOrder(String shopId, String expect_time,String addrId, String message, String goodsList
            , String voucher_id, ReceiverAddress addr,String force_submit,String online_pay,String inviteCode){
        mParams.clear();
        // The address is sent one of two ways: a non-empty addrId goes alone as address_id;
        // otherwise the fields of addr are sent inline. If addrId is empty and addr is null, no
        // address key is sent at all.
        if (TextUtils.isEmpty(addrId)){
            if (addr != null){
                mParams.put("true_name", addr.true_name);
                mParams.put("mob_phone", addr.mob_phone);
                mParams.put("address", addr.address);
                mParams.put("gender", addr.gender);
                mParams.put("address_type", addr.address_type);
            }
        }else{
            mParams.put("address_id", addrId);
        }
        mParams.put("expect_time", expect_time);
        mParams.put("order_message", message);
        mParams.put("goods_list", goodsList);
        // The shop id travels as store_id here, while postPreSubmitOrder sends it as shop_id.
        mParams.put("store_id", shopId);
        mParams.put("voucher_id", voucher_id);
        mParams.put("force_submit", force_submit);
        mParams.put("online_pay", online_pay);
        // invite_code is added only when non-empty.
        if (!TextUtils.isEmpty(inviteCode)){
            mParams.put("invite_code", inviteCode);
        }
        OrderApi.submitOrder(mContext,mParams,new ResponseHandler<>(MSG_POST_SUBMIT_ORDER_SUC,MSG_POST_SUBMIT_ORDER_FAIL));
    }

    /*提交订单评论*/
    public void postOrderComments(String expressSN,String serviceScore, String deliveryScore, String goodsScore, String comments,
                                  String deliverDetail,String goodDetail,String imagesStr){

        mParams.clear();
        mParams.put("express_sn",expressSN);
        mParams.put("service_score",serviceScore);
        mParams.put("delivery_score",deliveryScore);
        mParams.put("goods_score",goodsScore);

        mParams.put("delivery_detail",deliverDetail);
        mParams.put("goods_detail",goodDetail);
        mParams.put("comment", comments);


        // images is added only when non-empty, while the score and text fields above are always
        // put, null or not.
        if (!TextUtils.isEmpty(imagesStr)){
            mParams.put("images",imagesStr);
        }
        OrderApi.submitOrderComment(mContext,mParams,new ResponseHandler<>(MSG_POST_ORDER_COMMENTS_SUC,MSG_POST_ORDER_COMMENTS_FAIL));
    }

    /*取消订单*/
    public void cancelOrder(String expressSN,String reason,String oldState){
        mParams.clear();
        mParams.put("express_sn", expressSN);
        // The reason argument is sent under cancel_flag and oldState under order_state.
        mParams.put("cancel_flag", reason);
        mParams.put("order_state", oldState);
        OrderApi.cancelOrder(mContext,mParams,new ResponseHandler<>(MSG_CANCEL_ORDER_SUC,MSG_CANCEL_ORDER_FAIL));
    }

    public void getDateInfo(){

        // Takes no parameters, so mParams is neither cleared nor used here.
        OrderApi.getDate(mContext, new ResponseHandler<CalendarInfo>(MSG_DATE_SUCC, MSG_DATE_FAIL){
            @Override
            public void onResponse(CalendarInfo response) {
                // Dates are formatted only on a response with code 0. The response, formatted or
                // not and even when null, is then passed to super.
                if (null != response && response.code == 0){
                    response.formatDate();
                }
                super.onResponse(response);
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
    }
}
