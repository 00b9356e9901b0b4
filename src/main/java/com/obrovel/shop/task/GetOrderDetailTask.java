/*
 * Fetches one order's details by its order number with a GET to order/detail and maps the reply's
 * data field into an OrderDetail. The constructor builds the request into mHttpUriRequest.
 * parseResponse reads the body, checks it with preProcess, and converts it with Jackson.
 */
package com.obrovel.shop.task;

import android.content.Context;

import com.ixmenix.utils.Jackson;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.model.OrderDetail;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetOrderDetailTask extends ZhiMaTask {
    public GetOrderDetailTask(ITaskCallback callback, Context context, String order_sn) {
        super.setCallback(callback);
        params.clear();
        params.add(new BasicNameValuePair("order_sn", order_sn));
        TaskUtil.addCommonParam(context, params, true);
        String url = GlobalConstants.BASE_URL + "order/detail?" + HttpUtils.buildParamListInHttpRequest(params);
        mHttpUriRequest = new HttpGet(url);
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        Object returnObj = null;
        Duration.setStart();
        try {
            String responseStr = Utils.getContent(response);
            JSONObject obj = new JSONObject(responseStr);
            if (preProcess(obj)) {
                // getString throws when data is absent, which sends control to the catch; that
                // reports EXCEPTION and leaves the result null.
                String data = obj.getString("data");
                returnObj = Jackson.toObject(data, OrderDetail.class);
            }
        } catch (Exception e) {
            getCallBack().onCallBack(this, ITaskCallback.EXCEPTION, e);
        }
        // This line is reached on success, rejection and exception alike, so the timer is closed
        // on every path.
        Duration.setEnd();
        return returnObj;
    }
    
    
}
