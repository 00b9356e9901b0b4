/*
 * Loads home-screen data through HomeApi and SupplierApi and posts each outcome to the UI handler
 * through LogicController's ResponseHandler. The recommend, supplier and home fetches each have a
 * first-load and a refresh variant that differ only in the message codes they post. The sorted
 * responses are prepared with initSortList or reSortGoodsList before dispatch. The class also
 * decides from stored values whether the home popup and the feedback dialog should appear.
 */
package com.obrovel.shop.presenters.controllers;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obrovel.shop.api.HomeApi;
import com.obrovel.shop.api.SupplierApi;
import com.obrovel.shop.models.shop.RecommendInfo;
import com.obrovel.shop.models.shop.SortInfo;
import com.obrovel.shop.storages.dao.GlobalDAO;
import com.obrovel.shop.storages.kvstorage.IKvStorage;
import com.obrovel.shop.storages.kvstorage.KvFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainController extends LogicController {

    /**
     * Supplier sort requests reuse codes 9 to 12, so a handler for these what values can receive
     * either a SortInfo or a RecommendInfo in obj.
     */
    public static final int MSG_GET_RECOMMEND_INFO_SUCC = 9;
    public static final int MSG_GET_RECOMMEND_INFO_FAIL = 10;

    public static final int MSG_GET_RECOMMEND_INFO_REFRESH_SUCC = 11;
    public static final int MSG_GET_RECOMMEND_INFO_REFRESH_FAIL = 12;

    public static final int MSG_GET_HOME_SUCC = 13;
    public static final int MSG_GET_HOME_FAIL = 14;

    public static final int MSG_GET_HOME_REFRESH_SUCC = 15;
    public static final int MSG_GET_HOME_REFRESH_FAIL = 16;

    public static final int MSG_GET_HOME_POP_SUCC = 17;
    public static final int MSG_GET_HOME_POP_FAIL = 18;

    public static final int MSG_GET_RECOMMEND_CHILD_SUCC = 19;
    public static final int MSG_GET_RECOMMEND_CHILD_FAIL = 20;

    /**
     * Key-value store from KvFactory, built from the context in the constructor; read and written
     * only by isPopShow.
     */
    private IKvStorage mKvStorage;


    /**
     * Storage key holding the most recent popup id recorded by isPopShow.
     */
    public static final String KEY_HOME_POP_ID = "KEY_HOME_POP_ID";


    public MainController(Context context, Handler handler) {
        super(context, handler);
        mKvStorage = (IKvStorage) KvFactory.createInterface(mContext);
    }

    public void getRecommendInfo() {
        HomeApi.getSortedGoods(mContext, new ResponseHandler<SortInfo>(MSG_GET_RECOMMEND_INFO_SUCC, MSG_GET_RECOMMEND_INFO_FAIL) {
            @Override
            public void onResponse(SortInfo response) {
                // Sorting runs before super.onResponse so the posted object already holds the
                // prepared list; failed or null responses skip it and are reported unchanged.
                if (response != null && response.code == 0) {
                    response.initSortList();
                }
                super.onResponse(response);
            }
        });
    }
    public void getSortedChildGoods(String stc_id) {
        // Builds its own map instead of using mParams, so the shared map is left untouched.
        Map<String, String> params = new HashMap<>();
        params.put("stc_id",stc_id);
        HomeApi.getSortedChildGoods(mContext, params, new ResponseHandler<>(MSG_GET_RECOMMEND_CHILD_SUCC, MSG_GET_RECOMMEND_CHILD_FAIL));
    }

    public void getRecommendInfoRefresh() {
        // Same request as getRecommendInfo, posting the refresh codes 11 and 12 instead.
        HomeApi.getSortedGoods(mContext, new ResponseHandler<SortInfo>(MSG_GET_RECOMMEND_INFO_REFRESH_SUCC, MSG_GET_RECOMMEND_INFO_REFRESH_FAIL) {
            @Override
            public void onResponse(SortInfo response) {
                if (response != null && response.code == 0) {
                    response.initSortList();
                }
                super.onResponse(response);
            }
        });

    }

    /**
     * 获取供应商分类商品
     *
     * @param cooperater_id
     */
    public void getSupplierSortInfo(String cooperater_id) {
        // Clears the shared map first; an empty or null cooperater_id is omitted rather than sent
        // blank.
        mParams.clear();
        if (!TextUtils.isEmpty(cooperater_id)) {
            mParams.put("cooperater_id", cooperater_id);
        }
        SupplierApi.getSortedGoods(mContext, mParams, new ResponseHandler<RecommendInfo>(MSG_GET_RECOMMEND_INFO_SUCC, MSG_GET_RECOMMEND_INFO_FAIL) {
            @Override
            public void onResponse(RecommendInfo response) {
                // reSortGoodsList runs only on code 0 and before dispatch, so the handler receives
                // the re-sorted list.
                if (response != null && response.code == 0) {
                    response.reSortGoodsList();
                }
                super.onResponse(response);
            }
        });
    }

    /**
     * 刷新供应商分类商品
     *
     * @param cooperater_id
     */
    public void refreshSupplierSortInfo(String cooperater_id) {
        // Refresh counterpart of getSupplierSortInfo, posting codes 11 and 12.
        mParams.clear();
        if (!TextUtils.isEmpty(cooperater_id)) {
            mParams.put("cooperater_id", cooperater_id);
        }
        SupplierApi.getSortedGoods(mContext, mParams, new ResponseHandler<RecommendInfo>(MSG_GET_RECOMMEND_INFO_REFRESH_SUCC, MSG_GET_RECOMMEND_INFO_REFRESH_FAIL) {
            @Override
            public void onResponse(RecommendInfo response) {
                if (response != null && response.code == 0) {
                    response.reSortGoodsList();
                }
                super.onResponse(response);
            }
        });
    }






    public void getHomePop() {
        // No preprocessing; the parsed response goes straight to the handler under codes 17 and
        // 18.
        HomeApi.getHomePop(mContext, new ResponseHandler<>(MSG_GET_HOME_POP_SUCC, MSG_GET_HOME_POP_FAIL));
    }

    public void getHome() {
        HomeApi.getHomeData(mContext, new ResponseHandler<>(MSG_GET_HOME_SUCC, MSG_GET_HOME_FAIL));
    }

    public void getHomeRefresh() {
        // Same request as getHome, posting 15 and 16 instead of 13 and 14.
        HomeApi.getHomeData(mContext, new ResponseHandler<>(MSG_GET_HOME_REFRESH_SUCC, MSG_GET_HOME_REFRESH_FAIL));
    }


    /**
     * Rule 1 always shows the popup and leaves storage untouched. Any other rule shows it unless
     * pid matches the stored id, storing pid whenever it differs. For example, with "A" stored and
     * rule 0, pid "A" returns false, while pid "B" stores "B" and returns true. pid must be
     * non-null once an id is stored, since pid.equals is called.
     */
    public boolean isPopShow(String pid, int popShowRule) {
        boolean isShowPop = true;
        String appId = mKvStorage.getString(KEY_HOME_POP_ID, "");
        if (1 != popShowRule) {
            if ("".equals(appId)) {
                mKvStorage.putString(KEY_HOME_POP_ID, pid);
            } else if (pid.equals(appId)) {
                isShowPop = false;
            } else {
                mKvStorage.putString(KEY_HOME_POP_ID, pid);
            }
        }
        return isShowPop;
    }

    public boolean isFeedbackDialogShow() {
        String feedbackTime = GlobalDAO.sharedInstance().getFeedbackTime();
        // No recorded feedback time means the dialog is shown.
        if (TextUtils.isEmpty(feedbackTime)) {
            return true;
        }
        Date now = new Date();
        long dayDiffRemember = 30;
        // The stored value must be an epoch-millisecond string; non-numeric text makes parseLong
        // throw NumberFormatException.
        long diffTime = now.getTime() - Long.parseLong(feedbackTime);
        long diffDays = diffTime / 1000 / 60 / 60 / 24;

        // Whole days are truncated and the test is strict. For example, 31 days 5 hours gives 31
        // and returns true, while 30 days 23 hours gives 30 and returns false; a stored time in
        // the future gives a negative count and returns false.
        if (dayDiffRemember < diffDays) {
            return true;
        }
        return false;
    }

}
