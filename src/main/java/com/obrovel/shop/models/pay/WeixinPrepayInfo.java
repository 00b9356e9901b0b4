/*
 * Serializable set of WeChat prepay fields that fromJson fills from JSON with Gson.
 */
package com.obrovel.shop.models.pay;

import com.google.gson.Gson;

import java.io.Serializable;

public class WeixinPrepayInfo implements Serializable {
    private static final long serialVersionUID = -5204936513320733970L;
    public String appid;
    public String noncestr;
    public String packageValue;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;

    /**
     * Gson matches JSON keys to field names as they stand, so only a key spelled packageValue
     * fills packageValue. Malformed JSON throws JsonSyntaxException.
     */
    public static WeixinPrepayInfo fromJson(String jsonData) {
        Gson gson = new Gson();
        WeixinPrepayInfo myselfInfo = gson.fromJson(jsonData, WeixinPrepayInfo.class);
        return myselfInfo;
    }
}
