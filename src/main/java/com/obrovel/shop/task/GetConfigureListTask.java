/*
 * Fetches the app configuration as a GET carrying only the common parameters and maps the data
 * object onto Configure with Gson. A rejected envelope or any exception leaves null as the result,
 * and exceptions also reach the callback with code 2.
 */
package com.obrovel.shop.task;

import android.content.Context;

import com.google.gson.Gson;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.model.Configure;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetConfigureListTask extends ZhiMaTask {

	public GetConfigureListTask(Context context, ITaskCallback callBack) {
		this.setCallback(callBack);
		params.clear();
		TaskUtil.addCommonParam(context, params, true);
		String url = GlobalConstants.BASE_URL + "configure/list";
		url += "?" + HttpUtils.buildParamListInHttpRequest(params);
		mHttpUriRequest = new HttpGet(url);
	}

	@Override
	public Object parseResponse(HttpResponse response) {
		Duration.setStart();
		Configure configure = null;
		try {
			String responseStr = Utils.getContent(response);
			JSONObject dataObj = new JSONObject(responseStr);
			if (this.preProcess(dataObj)) {
				Gson gson = new Gson();
				 // No default object is created here, so a missing or empty data field gives null
				 // even on an accepted reply.
				 configure=gson.fromJson(dataObj.optString("data"), Configure.class);
			}
		} catch (Exception e) {
			getCallBack().onCallBack(this, 2, e);
		}
		Duration.setEnd();
		return configure;
	}

}
