/*
 * Fetches cart contents for one store by POSTing the store id and a goods list string,
 * form-encoded as UTF-8, to cart/list. parseResponse maps data into a single CartInfo and wraps it
 * in a List, so callers receive a list whenever preProcess accepts the reply.
 */
package com.obrovel.shop.task;

import android.content.Context;
import android.util.Log;

import com.ixmenix.utils.Jackson;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.model.CartInfo;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetShoppingcartGoodsInfoListTask extends ZhiMaTask {
    public GetShoppingcartGoodsInfoListTask(ITaskCallback callback, Context context, String goods_ids, String store_id) {
        super.setCallback(callback);
        params.clear();

        params.add(new BasicNameValuePair("store_id", store_id));
        params.add(new BasicNameValuePair("goods_list", goods_ids));

        TaskUtil.addCommonParam(context, params, true);

        Log.d("zhima", store_id + "****" + goods_ids);
        
        
        String url = GlobalConstants.BASE_URL + "cart/list";
        // The parameters go in the request body, so the URI logged below shows only the endpoint,
        // not the store or the goods.
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity( new UrlEncodedFormEntity(params, "UTF-8"));
            Log.d("shop", "购物车：" + post.getURI());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mHttpUriRequest = post;
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        Object returnObj = null;
        try {
            String responseStr = Utils.getContent(response);
            JSONObject obj = new JSONObject(responseStr);
            if (preProcess(obj)) {
                List<CartInfo> datas = new ArrayList<CartInfo>();
                // The list is empty when data is absent or maps to null, and holds exactly one
                // CartInfo otherwise. This task does no Duration timing.
                if (obj.has("data")) {
                    CartInfo cartInfo = Jackson.toObject(obj.optString("data"), CartInfo.class);
                    if (cartInfo != null) {
                        datas.add(cartInfo);
                    }
                }
                returnObj = datas;
            }
        } catch (Exception e) {
            if (getCallBack() != null) {
                getCallBack().onCallBack(this, ITaskCallback.EXCEPTION, e);
            }
        }
        return returnObj;
    }
}
