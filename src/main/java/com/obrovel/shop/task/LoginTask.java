/*
 * Logs in with a mobile number, password and client id by POSTing them form-encoded as UTF-8 to
 * user/login. When preProcess accepts the reply, parseResponse returns a two-element array: a Pair
 * of token and uid, then the ProfileInfo built from the user field.
 */
package com.obrovel.shop.task;

import android.content.Context;
import android.util.Pair;

import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.model.ProfileInfo;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginTask extends ZhiMaTask {

    public LoginTask(ITaskCallback callback, Context context, String mobile, String passwd, String clientId) {
        super.setCallback(callback);
        params.clear();
        // Spaces are removed from both mobile and password before sending, so 12 34 is sent as
        // 1234. Both values must be non-null, because replace is called on them here.
        params.add(new BasicNameValuePair("mobile", mobile.replace(" ", "")));
        params.add(new BasicNameValuePair("passwd", passwd.replace(" ", "")));
        params.add(new BasicNameValuePair("client_id", clientId));
        TaskUtil.addCommonParam(context, params, false);
        String url = GlobalConstants.BASE_URL + "user/login";
        HttpPost httpPost = new HttpPost(url);
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mHttpUriRequest = httpPost;
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        Duration.setStart();
        Object returnObj = null;
        try {
            String responseStr = Utils.getContent(response);
            JSONObject obj = new JSONObject(responseStr);
            if (preProcess(obj)) {
                // data must be a JSON object, or getJSONObject throws and the exception callback
                // runs. token and uid fall back to empty strings when absent.
                JSONObject dataObj = obj.getJSONObject("data");
                String token = dataObj.optString("token");
                String uid = dataObj.optString("uid");
                Pair<String, String> data = new Pair<String, String>(token, uid);
                ProfileInfo info = ProfileInfo.fromJson(dataObj.optString("user"));
                // Index 0 holds the token and uid Pair and index 1 the ProfileInfo, so callers
                // read them by position.
                Object[] arr = new Object[]{data, info};
                returnObj = arr;
            }
        } catch (Exception e) {
            if (getCallBack() != null) {
                getCallBack().onCallBack(this, ITaskCallback.EXCEPTION, e);
            }
        }
        return returnObj;
    }
}
