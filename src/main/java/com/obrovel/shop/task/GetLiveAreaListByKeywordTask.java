/*
 * Looks up suggested live areas by name within a region as a GET and parses data into a list of
 * LiveAreaInfo.
 */
package com.obrovel.shop.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.model.LiveAreaInfo;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetLiveAreaListByKeywordTask extends ZhiMaTask {
    public GetLiveAreaListByKeywordTask(ITaskCallback callback,
                                        Context context, String liveAreaName, String regionId) {
        this.setCallback(callback);
        params.clear();
        // The name is trimmed and URL-encoded before it enters the parameter list, and a null name
        // leaves that parameter out, while region_id is always sent. The one-argument
        // URLEncoder.encode uses the platform default charset.
        if (liveAreaName != null) {
            params.add(new BasicNameValuePair("name",
                    URLEncoder.encode(liveAreaName.trim())));
        }
        params.add(new BasicNameValuePair("region_id", regionId));
        TaskUtil.addCommonParam(context, params, true);
        String url = GlobalConstants.BASE_URL + "suggest/live_area_list";
        url += "?" + HttpUtils.buildParamListInHttpRequest(params);
        mHttpUriRequest = new HttpGet(url);
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        Duration.setStart();
        ArrayList<LiveAreaInfo> liveAreaList = null;
        try {
            String responseStr = Utils.getContent(response);
            JSONObject obj = new JSONObject(responseStr);
            if (this.preProcess(obj)) {
                Gson gson = new Gson();
                // getString throws when data is absent and the error goes to the callback; there
                // is no empty-list fallback, so data that parses to nothing returns null even on
                // an accepted reply.
                liveAreaList = gson.fromJson(obj.getString("data"),new TypeToken<ArrayList<LiveAreaInfo>>() {
                    }.getType());
            }
        } catch (Exception e) {
            getCallBack().onCallBack(this, 2, e);
        }
        Duration.setEnd();
        return liveAreaList;
    }

}
