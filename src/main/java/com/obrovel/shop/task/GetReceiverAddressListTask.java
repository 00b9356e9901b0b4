/*
 * Loads the receiver address list with a GET to user/receiver_addresses, which carries only the
 * parameters TaskUtil.addCommonParam supplies. The reply is returned as an ArrayList of
 * ReceiverAddress.
 */
package com.obrovel.shop.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.model.ReceiverAddress;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetReceiverAddressListTask extends ZhiMaTask {
    public GetReceiverAddressListTask(ITaskCallback callBack, Context context) {
        super.setCallback(callBack);
        params.clear();
        TaskUtil.addCommonParam(context, params, true);
        String url = GlobalConstants.BASE_URL + "user/receiver_addresses?" + HttpUtils.buildParamListInHttpRequest(params);
        mHttpUriRequest = new HttpGet(url);
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        Duration.setStart();
        ArrayList<ReceiverAddress> list = null;
        try {
            String responseStr = Utils.getContent(response);
            JSONObject dataObj = new JSONObject(responseStr);
            if (preProcess(dataObj)) {
                Gson gson = new Gson();
                String strGoodsJson = dataObj.optString("data");
                // optString yields an empty string when data is missing, so a missing and an empty
                // data field both give an empty list rather than null. Null is left for a
                // rejection by preProcess or an exception.
                if (TextUtils.isEmpty(strGoodsJson)) {
                    list = new ArrayList<ReceiverAddress>();
                } else {
                    // The anonymous TypeToken subclass keeps the generic element type available at
                    // runtime, so Gson builds ReceiverAddress objects instead of generic maps.
                    list = gson.fromJson(strGoodsJson, new TypeToken<ArrayList<ReceiverAddress>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            getCallBack().onCallBack(this, ITaskCallback.EXCEPTION, e);
        }
        Duration.setEnd();
        return list;
    }
}
