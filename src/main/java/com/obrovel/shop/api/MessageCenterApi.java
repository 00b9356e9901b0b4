package com.obrovel.shop.api;

import android.content.Context;

import com.android.volley.Response;
import com.obrovel.shop.api.base.ServerApiUrlConstants;
import com.obrovel.shop.api.base.ZMShopApi;
import com.obrovel.shop.models.home.MessageInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Message centre reads, sent as GET requests.
 */
public class MessageCenterApi extends ZMShopApi {

    /**
     * One page of messages; page is 1-based and sent as "p", like the other paged lists.
     */
    public static void getMessageList(Context context, int page, Response.Listener<MessageInfo> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(page));
        doGet(context, ServerApiUrlConstants.URL_MESSAGE_LIST, params, MessageInfo.class, listener, errorListener);
    }
}
