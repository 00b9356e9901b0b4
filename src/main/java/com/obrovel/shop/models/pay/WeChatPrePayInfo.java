/*
 * Response whose nested params object holds the WeChat prepay fields, each an empty string by
 * default. params itself is null until assigned.
 */
package com.obrovel.shop.models.pay;

import com.obrovel.shop.api.foundation.ROResp;

public class WeChatPrePayInfo extends ROResp {


    public ParamsBean params;

    public static class ParamsBean {

        public String appid = "";
        public String partnerid = "";
        public String prepayid = "";
        public String noncestr = "";
        public String timestamp = "";
        public String sign = "";
        public String packageValue = "";
    }
}
