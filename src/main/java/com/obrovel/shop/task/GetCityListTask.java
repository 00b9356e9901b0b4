/*
 * Fetches the city list as a GET query carrying a token and the common parameters, then parses the
 * data array into CityInfo objects with Gson.
 */
package com.obrovel.shop.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.model.CityInfo;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetCityListTask extends ZhiMaTask {

	public GetCityListTask(Context context, ITaskCallback callBack, String token) {
		super.setCallback(callBack);
		params.clear();
		params.add(new BasicNameValuePair("token", token));
		TaskUtil.addCommonParam(context, params, true);
		String url = GlobalConstants.BASE_URL + "district/city_list";
		url += "?" + HttpUtils.buildParamListInHttpRequest(params);
		mHttpUriRequest = new HttpGet(url);
	}

	@Override
	public Object parseResponse(HttpResponse response) {
		Duration.setStart();
		ArrayList<CityInfo> cityList = null;
		try {
			String responseStr = Utils.getContent(response);
			JSONObject dataObj = new JSONObject(responseStr);
			if (this.preProcess(dataObj)) {
				Gson gson = new Gson();
				// optString gives an empty string when data is missing, and Gson returns null for
				// empty input, which the next check turns into an empty list.
				cityList = gson.fromJson(dataObj.optString("data"),
						new TypeToken<ArrayList<CityInfo>>() {
						}.getType());
				// An accepted reply thus always yields a non-null list, while a rejected reply or
				// an exception yields null, so callers can tell the two apart.
				if (cityList == null) {
					cityList = new ArrayList<CityInfo>();
				}
			}
		} catch (Exception e) {
			getCallBack().onCallBack(this, 2, e);
		}
		return cityList;
	}
}
