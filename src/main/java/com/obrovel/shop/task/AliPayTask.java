/*
 * Requests payment parameters for an order over the HTTPS base URL and returns them as a string.
 * The constructor puts pay_from, order_sn and the common parameters into the query of a GET.
 * parseResponse returns data.params once preProcess accepts the reply. An empty result, including
 * the case where preProcess rejects the reply, is reported to the callback with code 2 and a
 * ServerException of code 1001.
 */
package com.obrovel.shop.task;

import android.content.Context;
import android.text.TextUtils;

import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.exception.ServerException;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AliPayTask extends ZhiMaTask {

	public AliPayTask(ITaskCallback callback, Context context, String orderNo) {
		this.setCallback(callback);
		params.clear();
		params.add(new BasicNameValuePair("pay_from","2"));
		params.add(new BasicNameValuePair("order_sn",orderNo));
		TaskUtil.addCommonParam(context, params, true);
		String url=GlobalConstants.BASE_URL_HTTPS+"payment/pay_req";
		url+="?"+HttpUtils.buildParamListInHttpRequest(params);
		mHttpUriRequest=new HttpGet(url);
	}

	@Override
	public Object parseResponse(HttpResponse response) {
		Duration.setStart();
		String returnObj=null;
		try {
			String responseStr=Utils.getContent(response);
			JSONObject obj=new JSONObject(responseStr);
			if(this.preProcess(obj))
			{
				// getJSONObject throws when data is absent, so the catch sends that exception to
				// the callback and null is returned.
				JSONObject dataObj=obj.getJSONObject("data");
				returnObj=dataObj.optString("params");
			}

			if(TextUtils.isEmpty(returnObj))
			{
				getCallBack().onCallBack(this, 2, new ServerException(1001, "请检查您的网络~"));
			}
		} catch (Exception e) {
			getCallBack().onCallBack(this, 2, e);
		}
		Duration.setEnd();
		return returnObj;
	}
}
