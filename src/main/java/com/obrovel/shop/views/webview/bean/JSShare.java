/*
 * Carries a share title, target URL, content and image URL, each empty by default.
 */
package com.obrovel.shop.views.webview.bean;

public class JSShare {
    public String share_title="";
    public String share_target_url="";
    public String share_content="";
    public String share_image_url="";
}
