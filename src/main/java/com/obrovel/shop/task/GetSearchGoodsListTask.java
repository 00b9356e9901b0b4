/*
 * Searches goods with a GET to search/goods_list, filtered by keyword, living area, region and
 * store, one page at a time. It returns a SearchObjResult that pairs the goods list with an
 * end-of-list flag. Unlike most tasks here, the constructor takes the Context before the callback.
 */
package com.obrovel.shop.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.logic.SearchObjResult;
import com.obrovel.shop.model.GoodInfo;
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

public class GetSearchGoodsListTask extends ZhiMaTask {

    public GetSearchGoodsListTask(Context context, ITaskCallback callBack, String search, String live_area_id, String Store_id, String region_id, int p) {
        super.setCallback(callBack);
        params.clear();
        // A null search leaves out the keyword parameter entirely. Otherwise every space is
        // removed, so a query such as red apple is sent as redapple.
        if (search != null) {
            params.add(new BasicNameValuePair("keyword", Utils.getString(search.replace(" ", ""), "")));
        }
        params.add(new BasicNameValuePair("live_area_id", Utils.getString(live_area_id, "")));
        params.add(new BasicNameValuePair("region_id", Utils.getString(region_id, "")));
        params.add(new BasicNameValuePair("store_id", Utils.getString(Store_id, "")));
        // Page numbers below 1 leave p out of the query.
        if (p >= 1) {
            params.add(new BasicNameValuePair("p", String.valueOf(p)));
        }
        TaskUtil.addCommonParam(context, params, true);

        String url = GlobalConstants.BASE_URL + "search/goods_list?"
                + HttpUtils.buildParamListInHttpRequest(params).replaceAll("\\?", "%3F");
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
                List<GoodInfo> list = new ArrayList<GoodInfo>();
                // Without data the list stays empty. With data present, it must be an object
                // holding goods_list; otherwise getJSONObject or getString throws and the
                // exception callback runs instead.
                if (dataObj.has("data")) {
                    String strGoodsJson = dataObj.getJSONObject("data").getString("goods_list");
                    list = gson.fromJson(strGoodsJson, new TypeToken<ArrayList<GoodInfo>>() {
                    }.getType());
                }
                SearchObjResult searchResult = new SearchObjResult();
                searchResult.object = list;
                searchResult.isEnd = isEnd;
                result = searchResult;
            }
        } catch (Exception e) {
            getCallBack().onCallBack(this, ITaskCallback.EXCEPTION, e);
        }
        Duration.setEnd();
        return result;
    }
}
