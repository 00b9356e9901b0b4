/*
 * Loads the home screen content for a region and a live area as a GET and parses the data object
 * into ROHome with Gson. The common parameters are added with false, where most tasks here pass
 * true.
 */
package com.obrovel.shop.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.model.ROHome;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetHomeTask extends ZhiMaTask {

	public GetHomeTask(final ITaskCallback callback, Context context,
			String region_id,String live_area_id,
			String token) {
		this.setCallback(callback);
		params.clear();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("region_id", region_id));
		params.add(new BasicNameValuePair("live_area_id", live_area_id));
		TaskUtil.addCommonParam(context, params, false);
		String url = GlobalConstants.BASE_URL + "home";
		url += "?" + HttpUtils.buildParamListInHttpRequest(params);
		mHttpUriRequest = new HttpGet(url);
	}

	@Override
	public Object parseResponse(HttpResponse response) {
		Duration.setStart();
		ROHome home = null;
		try {
			String responseStr = Utils.getContent(response);
			JSONObject obj = new JSONObject(responseStr);
			if (this.preProcess(obj)) {
				String data = obj.optString("data");
				Gson gson = new Gson();
				// ROHome is not generic, so this TypeToken resolves to the same type as
				// ROHome.class.
				home = gson.fromJson(data, new TypeToken<ROHome>() {
				}.getType());
				// setEnd runs only after a successful parse, so rejected replies and failures
				// record no end mark.
				Duration.setEnd();
			}
		} catch (Exception e) {
			// The callback is null-checked, so a task built without one simply returns null on
			// error.
			if (getCallBack() != null)
				getCallBack().onCallBack(this, 2,
						e);
		}
		return home;
	}

}
