/*
 * Submits user feedback text together with device and app details as a UTF-8 form post, and
 * returns "success" when preProcess accepts the reply. The constructor gathers the OS version code
 * and name, device model, app version code and name, and screen size before adding the common
 * parameters. parseResponse only checks the envelope and reads no data.
 */
package com.obrovel.shop.task;

import android.content.Context;

import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FeedBackTask extends ZhiMaTask {

	public FeedBackTask(ITaskCallback callBack, Context context, String content) {
		super.setCallback(callBack);
		params.clear();
		params.add(new BasicNameValuePair("content",content));
		params.add(new BasicNameValuePair("from","2"));
		params.add(new BasicNameValuePair("os_vercode",""+Utils.getSystemVersion(context)));
		params.add(new BasicNameValuePair("os_vername", Utils.getSystemVersionName(context)));
		params.add(new BasicNameValuePair("model", Utils.getModel(context)));
		params.add(new BasicNameValuePair("app_vercode",""+Utils.getVersionCode(context)));
		params.add(new BasicNameValuePair("app_vername", Utils.getVersionName(context)));
		// ppi is the height and width joined by '*', e.g. 1920*1080 for a screen 1920 tall and
		// 1080 wide.
		params.add(new BasicNameValuePair("ppi",Utils.getScreenHeight(context)+"*"+Utils.getScreenWidth(context)));
		params.add(new BasicNameValuePair("app_name","zhimaxd"));

		TaskUtil.addCommonParam(context, params, true);
		String url=GlobalConstants.BASE_URL+"feedback/submit";
		HttpPost httpPost=new HttpPost(url);
		try {
			httpPost.setEntity( new UrlEncodedFormEntity( params, "utf-8" ) );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mHttpUriRequest=httpPost;
	}
	
	@Override
	public Object parseResponse(HttpResponse response) {
		Duration.setStart();
		String result = null;
		try {
			String responseStr = Utils.getContent(response);
			JSONObject dataObj = new JSONObject(responseStr);
			if (this.preProcess(dataObj)) {
				result = "success";
			}
		} catch (Exception e) {
			// A read or JSON failure goes to the callback with code 2 and null is returned; a
			// rejected envelope also returns null, but without a callback here.
			getCallBack().onCallBack(this, 2, e);
		}
		return result;
	}

}
