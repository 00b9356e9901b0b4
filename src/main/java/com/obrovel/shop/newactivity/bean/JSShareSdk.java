package com.obrovel.shop.newactivity.bean;

/**
 * Carries the same four share strings as a plain share, plus a type string that defaults to "1".
 */
public class JSShareSdk {
    public String share_title = "";
    public String share_target_url = "";
    public String share_content = "";
    public String share_image_url = "";
    public String share_sdk_type = "1";
}
