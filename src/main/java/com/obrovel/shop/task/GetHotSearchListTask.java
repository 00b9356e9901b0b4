/*
 * Fetches the list of hot search terms as a GET. The token is read from the key-value store and
 * sent only when it is non-empty, so the request can go out with just the common parameters.
 * parseResponse returns the strings under data.hot, or an empty list when an accepted reply has no
 * data.
 */
package com.obrovel.shop.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.kvstorage.KvFactory;
import com.obrovel.shop.kvstorage.KvStorage;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetHotSearchListTask extends ZhiMaTask {

    public GetHotSearchListTask(ITaskCallback callback, Context context) {
        this.setCallback(callback);
        params.clear();
        KvStorage kvStorage = (KvStorage) KvFactory.createInterface(context);
        String token = kvStorage.getString("token", "");
        // getString is given an empty default, so a missing token compares equal to "" and the
        // parameter is left out.
        if (!token.equals("")) {
            params.add(new BasicNameValuePair("token", token));
        }
        TaskUtil.addCommonParam(context, params, false);
        String url = GlobalConstants.BASE_URL + "search/hot_list";
        url += "?" + HttpUtils.buildParamListInHttpRequest(params);
        mHttpUriRequest = new HttpGet(url);
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        Duration.setStart();
        List<String> nameList = null;
        try {
            String responseStr = Utils.getContent(response);
            JSONObject obj = new JSONObject(responseStr);
            if (this.preProcess(obj)) {
                // An empty list is set first, so an accepted reply without data still returns a
                // non-null list.
                nameList = new ArrayList<String>();
                if (obj.has("data")) {
                    JSONObject dataObj = obj.getJSONObject("data");
                    Gson gson = new Gson();
                    // If data exists but lacks hot, getString throws before the assignment, so the
                    // callback gets the error and the pre-made empty list is still returned.
                    nameList = gson.fromJson(dataObj.getString("hot"),
                            new TypeToken<ArrayList<String>>() {
                            }.getType());
                }
                Duration.setEnd();
            }
        } catch (Exception e) {
            // The callback is null-checked, so a task built without one swallows the error.
            if (getCallBack() != null)
                getCallBack().onCallBack(this, 2,
                        e);
        }
        return nameList;
    }

}
