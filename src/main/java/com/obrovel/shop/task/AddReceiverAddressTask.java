/*
 * Posts a new receiver address as a UTF-8 form and turns the reply into the new address id. The
 * constructor builds the parameter list from the address fields plus the common parameters and
 * stores a ready HttpPost in mHttpUriRequest. parseResponse later reads the body, lets preProcess
 * vet the envelope, and returns data.address_id. A missing id or any thrown exception is reported
 * to the callback with code 2, and null is returned.
 */
package com.obrovel.shop.task;

import android.content.Context;
import android.text.TextUtils;

import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.exception.ServerException;
import com.obrovel.shop.model.ReceiverAddress;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddReceiverAddressTask extends ZhiMaTask {

	public AddReceiverAddressTask(ITaskCallback callBack,
			ReceiverAddress receiverAddress, Context context) {
		super.setCallback(callBack);
		// params is inherited, so clearing it first keeps entries from any earlier use out of this
		// request.
		params.clear();
		params.add(new BasicNameValuePair("true_name", receiverAddress.true_name));
		params.add(new BasicNameValuePair("mob_phone", receiverAddress.mob_phone));
		params.add(new BasicNameValuePair("live_area_name", receiverAddress.live_area_name));
		params.add(new BasicNameValuePair("live_area_id", receiverAddress.live_area_id));
		params.add(new BasicNameValuePair("address", receiverAddress.address));
		params.add(new BasicNameValuePair("gender", receiverAddress.gender));
		params.add(new BasicNameValuePair("address_type", receiverAddress.address_type));
		TaskUtil.addCommonParam(context, params, true);
		String url = GlobalConstants.BASE_URL + "address/add";
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mHttpUriRequest = httpPost;
	}

	@Override
	public Object parseResponse(HttpResponse response) {
		Duration.setStart();
		String result = null;
		try {
			String responseStr = Utils.getContent(response);
			JSONObject dataObj = new JSONObject(responseStr);
			// When preProcess returns false, result stays null and this method makes no callback
			// of its own.
			if (this.preProcess(dataObj)) {
				dataObj=dataObj.optJSONObject("data");
				String addressId =null;
				if(dataObj!=null)
				{
					addressId=dataObj.optString("address_id");
				}
				// optString yields an empty string for a missing key, so an absent id falls into
				// the failure branch just as a missing data object does.
				if(!TextUtils.isEmpty(addressId))
				{
					result=addressId;
				}else
				{
					getCallBack().onCallBack(this, 2, new ServerException(10, "保存失败，请重试~"));
				}
			}
		} catch (Exception e) {
			getCallBack().onCallBack(this, 2, e);
		}
		return result;
	}

}
