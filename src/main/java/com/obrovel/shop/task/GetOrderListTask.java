/*
 * Requests one page of the order list with a GET to user/order_list, sending the page number under
 * the key p. It returns a two-element array: the OrderList mapped from data, then a Boolean page
 * flag. Callers must read the array by position, since parseResponse returns it as a plain Object.
 */
package com.obrovel.shop.task;

import android.content.Context;

import com.google.gson.Gson;
import com.ixmenix.utils.Jackson;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.model.OrderList;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetOrderListTask extends ZhiMaTask {
    public GetOrderListTask(ITaskCallback callback, Context context, int page) {
        super.setCallback(callback);
        params.clear();
        params.add(new BasicNameValuePair("p", String.valueOf(page)));
        TaskUtil.addCommonParam(context, params, true);
        String url = GlobalConstants.BASE_URL + "user/order_list?" + HttpUtils.buildParamListInHttpRequest(params);
        mHttpUriRequest = new HttpGet(url);
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        Object[] result = null;
        Duration.setStart();
        try {
            String responseStr = Utils.getContent(response);
            JSONObject obj = new JSONObject(responseStr);
            if (preProcess(obj)) {
                Gson gson = new Gson();
                // Index 0 holds the OrderList and index 1 the Boolean. The array is stored in
                // result only after both are set. If end is missing or not numeric, getInt throws,
                // so the whole result stays null and the EXCEPTION callback runs instead.
                Object[] arr = new Object[2];
                String data = obj.optString("data");
                arr[0] = Jackson.toObject(data, OrderList.class);
                // true when the server reports "end" as 0
                boolean isEnd = obj.getInt("end") == 0 ? true : false;
                arr[1] = isEnd;
                result = arr;
            }
        } catch (Exception e) {
            getCallBack().onCallBack(this, ITaskCallback.EXCEPTION, e);
        }
        // Runs on every path, including rejection and exceptions.
        Duration.setEnd();
        return result;
    }
}
