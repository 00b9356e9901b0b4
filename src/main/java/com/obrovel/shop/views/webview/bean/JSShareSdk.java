/*
 * Holds the same share title, target URL, content and image URL, plus a share SDK type that
 * defaults to "1".
 */
package com.obrovel.shop.views.webview.bean;

public class JSShareSdk {
    public String share_title="";
    public String share_target_url="";
    public String share_content="";
    public String share_image_url="";
    public String share_sdk_type="1";
}
