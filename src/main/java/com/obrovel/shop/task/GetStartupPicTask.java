/*
 * Fetches startup pictures with a GET to configure/start_up, which carries only the common
 * parameters. It returns the pics array from the data object as an ArrayList of PicInfo.
 */
package com.obrovel.shop.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.model.PicInfo;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetStartupPicTask extends ZhiMaTask {

    public GetStartupPicTask(Context context, ITaskCallback callBack) {
        super.setCallback(callBack);
        params.clear();
        TaskUtil.addCommonParam(context, params, true);
        String url = GlobalConstants.BASE_URL + "configure/start_up?" + HttpUtils.buildParamListInHttpRequest(params);
        mHttpUriRequest = new HttpGet(url);
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        Duration.setStart();
        ArrayList<PicInfo> list = null;
        try {
            String responseStr = Utils.getContent(response);
            JSONObject dataObj = new JSONObject(responseStr);
            if (preProcess(dataObj)) {
                // The list starts empty, so an empty data field or an empty pics value still
                // returns a list rather than null. Null means preProcess rejected the reply or
                // parsing failed.
                ArrayList<PicInfo> picInfos = new ArrayList<PicInfo>();
                String data = dataObj.optString("data");
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    // optJSONObject returns null when data is not a JSON object, for instance an
                    // array or a plain string. Calling optString on that null throws, and the
                    // catch reports EXCEPTION.
                    String pics_str = dataObj.optJSONObject("data").optString("pics");
                    if (!TextUtils.isEmpty(pics_str)) {
                        picInfos = gson.fromJson(pics_str, new TypeToken<ArrayList<PicInfo>>() {
                        }.getType());
                    }
                }
                list = picInfos;
            }
        } catch (Exception e) {
            getCallBack().onCallBack(this, ITaskCallback.EXCEPTION, e);
        }
        Duration.setEnd();
        return list;
    }
}
