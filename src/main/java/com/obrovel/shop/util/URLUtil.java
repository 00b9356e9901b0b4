package com.obrovel.shop.util;

import com.obrovel.shop.api.foundation.NetRequest;

import java.util.Map;

public class URLUtil {

    /**
     * url with params appended as a UTF-8 query string, as GET requests send them.
     */
    public static String encodeParameters(String url, Map<String, String> params) {
        return NetRequest.encodeParameters(url, params, "UTF-8");
    }
}
