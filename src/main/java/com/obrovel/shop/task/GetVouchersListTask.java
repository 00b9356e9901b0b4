/*
 * Fetches one page of the voucher list with a GET to user/voucher_list and returns a
 * SearchObjResult holding a Voucher and an end-of-list flag. As in the goods search, the
 * constructor takes the Context before the callback and leaves out p for page numbers below 1.
 */
package com.obrovel.shop.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.logic.SearchObjResult;
import com.obrovel.shop.model.Voucher;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetVouchersListTask extends ZhiMaTask {

    public GetVouchersListTask(Context context, ITaskCallback callBack, int p) {
        super.setCallback(callBack);
        params.clear();
        if (p >= 1) {
            params.add(new BasicNameValuePair("p", String.valueOf(p)));
        }
        TaskUtil.addCommonParam(context, params, true);

        String url = GlobalConstants.BASE_URL + "user/voucher_list?" + HttpUtils.buildParamListInHttpRequest(params);
        mHttpUriRequest = new HttpGet(url);
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        Duration.setStart();
        SearchObjResult result = null;
        try {
            String responseStr = Utils.getContent(response);
            JSONObject dataObj = new JSONObject(responseStr);
            if (preProcess(dataObj)) {
                Gson gson = new Gson();
                // A missing end defaults to 1, which makes isEnd true.
                boolean isEnd = dataObj.optInt("end", 1) == 1;
                Voucher list = null;
                String strGoodsJson = dataObj.optString("data");
                // Gson returns null for an empty string, so the empty check below swaps in a fresh
                // Voucher. An empty data field therefore never leaves a null Voucher in the
                // result.
                list = gson.fromJson(strGoodsJson, Voucher.class);
                if (TextUtils.isEmpty(strGoodsJson)) {
                    list = new Voucher();
                }
                SearchObjResult searchResult = new SearchObjResult();
                searchResult.object = list;
                searchResult.isEnd = isEnd;
                result = searchResult;
            }
        } catch (Exception e) {
            getCallBack().onCallBack(this, ITaskCallback.EXCEPTION, e);
        }
        // Runs on every path, including rejection and exceptions.
        Duration.setEnd();
        return result;
    }
}
