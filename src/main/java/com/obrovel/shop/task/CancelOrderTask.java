/*
 * Posts an order cancellation with the order number and a cancel flag, then reports the outcome.
 * parseResponse reads the code field itself before calling preProcess. Code 10 goes straight to
 * the callback as a ServerException that carries the whole response body. Other codes go through
 * preProcess and yield a fixed success message.
 */
package com.obrovel.shop.task;

import android.content.Context;
import android.text.TextUtils;

import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.exception.ServerException;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CancelOrderTask extends ZhiMaTask {

    public CancelOrderTask(ITaskCallback callback, Context context,
                           String order_sn,String flag) {
        this.setCallback(callback);
        params.clear();
        params.add(new BasicNameValuePair("order_sn", order_sn));
        params.add(new BasicNameValuePair("cancel_flag", flag));
        TaskUtil.addCommonParam(context, params, true);
        String url = GlobalConstants.BASE_URL + "order/cancel";
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mHttpUriRequest = post;
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        Duration.setStart();
        String returnObj=null;
        try {
            String responseStr = Utils.getContent(response);
            JSONObject obj = new JSONObject(responseStr);
            // getInt throws if code is missing or not numeric, which ends in the catch branch.
            int code = obj.getInt("code");
            if(code==10)
            {
                getCallBack().onCallBack(this, 2, new ServerException(code, responseStr));
            }else if(this.preProcess(obj))
            {
                // The server's msg is never shown: any non-empty msg is replaced with a fixed
                // success text, while an empty msg is returned as the empty string.
                returnObj = obj.optString("msg");
                if(!TextUtils.isEmpty(returnObj))
                {
                    returnObj="订单取消成功";
                }
                // Returning here skips Duration.setEnd, which runs only on the code-10, rejected
                // and exception paths.
                return returnObj;
            }

        } catch (Exception e) {
            getCallBack().onCallBack(this, 2, e);
        }
        Duration.setEnd();
        return returnObj;
    }

}
