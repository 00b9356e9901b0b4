/*
 * Builds a GET request to location/near_live_area_city carrying the device's coordinates, a
 * point-of-interest string and the fix accuracy, then turns the reply into a NearAreas object. The
 * constructor fills the inherited params list and stores the request in mHttpUriRequest.
 * parseResponse reads the body, lets preProcess accept or reject it, and maps its data field with
 * Jackson.
 */
package com.obrovel.shop.task;

import android.content.Context;

import com.ixmenix.utils.Jackson;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.model.NearAreas;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetNearLiveAreaCityTask extends ZhiMaTask {

    public GetNearLiveAreaCityTask(ITaskCallback callback, Context context, double longitude, double latitude, String poi, float accuracy) {
        super.setCallback(callback);
        params.clear();
        // Each value is joined to an empty string, so a null poi is sent as the text null and the
        // numbers use Java's default decimal form.
        params.add(new BasicNameValuePair("longitude", "" + longitude));
        params.add(new BasicNameValuePair("latitude", "" + latitude));
        params.add(new BasicNameValuePair("poi", "" + poi));
        params.add(new BasicNameValuePair("accuracy", "" + accuracy));
        TaskUtil.addCommonParam(context, params, true);
        String url = GlobalConstants.BASE_URL + "location/near_live_area_city?" + HttpUtils.buildParamListInHttpRequest(params);
        mHttpUriRequest = new HttpGet(url);
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        Object returnObj = null;

        Duration.setStart();
        try {
            String responseStr = Utils.getContent(response);
            JSONObject obj = new JSONObject(responseStr);
            // When preProcess rejects the object, null is returned. Any parse or mapping exception
            // is reported through the callback as EXCEPTION and also yields null.
            if (preProcess(obj)) {
                String data = obj.optString("data");
                NearAreas object = Jackson.toObject(data, NearAreas.class);
                returnObj = object;
            }
            return returnObj;
        } catch (Exception e) {
            getCallBack().onCallBack(this, ITaskCallback.EXCEPTION, e);
        }
        return null;
    }
}
