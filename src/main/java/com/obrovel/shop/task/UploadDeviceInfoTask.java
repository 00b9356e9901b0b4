/*
 * Sends the device's common parameters, login token and stored client id to the user/device
 * endpoint as a form-encoded POST. The constructor builds the whole request and stores it in
 * mHttpUriRequest. parseResponse reads the JSON reply and leaves the status check to the inherited
 * preProcess.
 */
package com.obrovel.shop.task;

import android.content.Context;

import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.kvstorage.IKvStorage;
import com.obrovel.shop.kvstorage.KvFactory;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UploadDeviceInfoTask extends ZhiMaTask {
    public UploadDeviceInfoTask(ITaskCallback callback, Context context) {
        setCallback(callback);
        IKvStorage mKvStorage = (IKvStorage) KvFactory.createInterface(context);
        
        // The inherited list is emptied first so the request carries only the parameters added
        // below.
        params.clear();
        TaskUtil.addCommonParam(context, params, true);
        // A missing stored client id is sent as an empty string rather than left out.
        params.add(new BasicNameValuePair("client_id", mKvStorage.getString("clientid", "")));
        
        String url = GlobalConstants.BASE_URL + "user/device";
        HttpPost httpPost = new HttpPost(url);
        try
        {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
        }
        catch (final UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        
        mHttpUriRequest = httpPost;
    }
    
    @Override
    public Object parseResponse(HttpResponse response) {
        Duration.setStart();
        //parse return json
        Object returnObj = null;
        try {
            String responseStr = Utils.getContent(response);
            JSONObject obj = new JSONObject(responseStr);
            // Success yields the empty string rather than null, so a non-null return means the
            // server code was 0; on any other code preProcess has already fired the error
            // callback.
            if (preProcess(obj)) {
                returnObj = "";
            }
        } catch (Exception e) {
            if( getCallBack() != null ) {
                getCallBack().onCallBack(this, 2, e);
            }
        }
        return returnObj;
    }
}
