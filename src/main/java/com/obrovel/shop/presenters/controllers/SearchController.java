/*
 * Connects the search screen to local search history and to the search API, and reports each
 * outcome through a ManagerCallback. Reading, clearing and adding history each run on a new
 * background thread. The two network calls fill the inherited mParams map and pass Volley
 * listeners. Those listeners turn a null body, a nonzero code or a transport error into onFail.
 */
package com.obrovel.shop.presenters.controllers;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrovel.shop.api.SearchApi;
import com.obrovel.shop.exceptions.NetworkException;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.home.HotSearchInfo;
import com.obrovel.shop.models.search.SearchGoodsInfo;
import com.obrovel.shop.presenters.logic.service.ManagerCallback;
import com.obrovel.shop.storages.db.DBOperatorImpl;

import java.util.List;

/**
 * 搜索界面及其子控制类
 *
 */
public class SearchController extends LogicController {
    public static final int MSG_GET_SEARCH_GOODS_LIST_SUCC = 10;//获取商品列表成功
    public static final int MSG_GET_SEARCH_GOODS_LIST_FAIL = 11;//获取商品列表失败

    public static final int MSG_GET_HOT_SEARCH_GOODS_SUCC = 12;//获取最热商品列表成功
    public static final int MSG_GET_HOT_SEARCH_GOODS_FAIL = 13;//获取最热商品列表失败


    /**
     * LogicController receives the context and handler and supplies the mContext and mParams used
     * by the request methods below.
     */
    public SearchController(Context context, Handler uiHandler) {
        super(context, uiHandler);
    }

    /**
     * 获取搜索历史记录
     *
     * @param callBack 成功、失败的回调
     */
    public void getSearchHistory(final ManagerCallback callBack) {
        // Each call starts its own thread, so the database read stays off the caller's thread;
        // onSucc and onFail then run on that worker thread, not the caller's.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A null or empty list counts as failure with "no data", so callers see a user
                // with no history through onFail, not as an empty success.
                List<String> list = (List<String>) DBOperatorImpl.getInstance().getHistorySearchList();
                if (list != null && list.size() != 0) {
                    callBack.onSucc(list);
                } else {
                    callBack.onFail(new Exception("no data"));

                }
            }
        }).start();
    }

    /**
     * 清除搜索历史记录
     *
     * @param callBack 成功、失败的回调
     */
    public void clearSearchHistory(final ManagerCallback callBack) {
        // Here callBack may be null, in which case the history is cleared with no notification; on
        // success the result is null because there is nothing to return.
        new Thread(new Runnable() {

            @Override
            public void run() {
                DBOperatorImpl.getInstance().clearSearchHistory();
                if (callBack != null) {
                    callBack.onSucc(null);
                }
            }
        }).start();
    }

    /**
     * 添加搜索历史记录
     *
     * @param item 关键词
     */
    public void addGoodSearchItem(final String item) {
        // No callback is taken, so a getSearchHistory call started right afterwards runs on
        // another thread and may not yet see the new keyword.
        new Thread(new Runnable() {

            @Override
            public void run() {
                DBOperatorImpl.getInstance().addSearchItem(item);
            }
        }).start();
    }

    /**
     * 获取搜索商品列表
     */
    public void getSearchGoodsList(final ManagerCallback callBack, String search, String store_id, int p, String cooperater_id) {
        // mParams is shared instance state; clearing it first stops keys from an earlier request,
        // such as a cooperater_id, from being sent again.
        mParams.clear();
        mParams.put("store_id", store_id);
        mParams.put("p", String.valueOf(p));
        mParams.put("keyword", search);
        //有cooperater_id时才添加供应商ID
        if (!TextUtils.isEmpty(cooperater_id) && !"0".equals(cooperater_id)) {
            mParams.put("cooperater_id", cooperater_id);
        }
        SearchApi.getSearchGoodsListInfo(mContext, mParams, new Response.Listener<SearchGoodsInfo>() {
            @Override
            public void onResponse(SearchGoodsInfo response) {
                // Only code 0 is success. Any other code passes the server's code and msg into a
                // ServerException, and a null body becomes a ServerException meaning empty data.
                if (response != null) {
                    if (response.code == 0) {
                        callBack.onSucc(response);
                    } else {
                        callBack.onFail(new ServerException(response.code, response.msg));
                    }
                } else {
                    callBack.onFail(new ServerException("返回数据为空"));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, whatever its cause, becomes the same NetworkException with
                // code 1002.
                callBack.onFail(new NetworkException(1002, "网络出现故障"));
            }
        });


    }

    /**
     * 获取最热商品列表
     */
    public void getHotSearch(final ManagerCallback callBack, String cooperater_id) {
        mParams.clear();
        // Unlike the goods-list search, cooperater_id is always sent here, even when it is null or
        // "0".
        mParams.put("cooperater_id", cooperater_id);

        SearchApi.getHotSearchListInfo(mContext, mParams, new Response.Listener<HotSearchInfo>() {
            @Override
            public void onResponse(HotSearchInfo response) {
                if (response != null) {
                    if (response.code == 0) {
                        callBack.onSucc(response);
                    } else {
                        callBack.onFail(new ServerException(response.code, response.msg));
                    }
                } else {
                    callBack.onFail(new ServerException("返回数据为空"));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onFail(new NetworkException(1002, "网络出现故障"));
            }
        });

    }
}
