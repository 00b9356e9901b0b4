/*
 * Searches live areas by name, and optionally by city, as a GET and parses data into a list of
 * LiveAreaInfo. An accepted reply whose data is missing or empty yields an empty list instead of
 * null.
 */
package com.obrovel.shop.task;

import android.content.Context;
import android.text.TextUtils;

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

public class GetLiveAreaListTask extends ZhiMaTask {

	public GetLiveAreaListTask(Context context, ITaskCallback callBack,
			String key, String cityId) {
		super.setCallback(callBack);
		params.clear();
		// A null key omits name, but an empty or blank key is still sent as an empty name after
		// trimming.
		if(key!=null)
		{
			params.add(new BasicNameValuePair("name", URLEncoder.encode(key.trim())));
		}
		// city_id is sent only when non-empty, so null and "" both omit it.
		if (!TextUtils.isEmpty(cityId)) {
			params.add(new BasicNameValuePair("city_id", cityId));
		}
		TaskUtil.addCommonParam(context,params,true);
		String url = GlobalConstants.BASE_URL + "search/live_area_list";
		url += "?" + HttpUtils.buildParamListInHttpRequest(params);
		mHttpUriRequest = new HttpGet(url);
	}

	@Override
	public Object parseResponse(HttpResponse response) {
		Duration.setStart();
		ArrayList<LiveAreaInfo> liveAreaList = null;
		try {
			String responseStr = Utils.getContent(response);
			JSONObject dataObj = new JSONObject(responseStr);
			if (this.preProcess(dataObj)) {
				Gson gson = new Gson();
				// optString returns "" for a missing data field and Gson maps that to null, which
				// the following check replaces with an empty list; a rejected reply or an
				// exception still gives null.
				liveAreaList = gson.fromJson(dataObj.optString("data"),
						new TypeToken<ArrayList<LiveAreaInfo>>() {
						}.getType());
				if (liveAreaList == null) {
					liveAreaList = new ArrayList<LiveAreaInfo>();
				}
			}
		} catch (Exception e) {
			// Exceptions reach the callback with code 2, and the method then returns null.
			getCallBack().onCallBack(this, 2, e);
		}
		Duration.setEnd();
		return liveAreaList;
	}
}
