/*
 * Loads a supplier's evaluation list one page at a time. It takes no callback: the outcome goes to
 * a ResponseHandler tagged with MSG_GET_EVALUATE_LIST_SUCC or MSG_GET_EVALUATE_LIST_FAIL.
 */
package com.obrovel.shop.presenters.controllers;

import android.content.Context;
import android.os.Handler;

import com.obrovel.shop.api.SupplierApi;

/**
 * 供应商控制逻辑类
 *
 */
public class SupplierController extends LogicController {

    public static final int MSG_GET_EVALUATE_LIST_SUCC = 21;//获取评价页面数据成功
    public static final int MSG_GET_EVALUATE_LIST_FAIL = 22;//获取评价页面数据失败

    public SupplierController(Context context, Handler uiHandler) {
        super(context, uiHandler);
    }

    /**
     * 获取评价页面列表
     *
     * @param cooperater_id 商家ID
     * @param page          页码
     */
    public void getEvaluateList(String cooperater_id, String page) {
        // Clearing the shared mParams keeps keys from earlier requests out of this one; the page
        // is sent as the string the caller gave.
        mParams.clear();
        mParams.put("cooperater_id", cooperater_id);
        mParams.put("p", page);
        SupplierApi.getEvaluateList(mContext, mParams, new ResponseHandler<>(MSG_GET_EVALUATE_LIST_SUCC, MSG_GET_EVALUATE_LIST_FAIL));

    }
}
