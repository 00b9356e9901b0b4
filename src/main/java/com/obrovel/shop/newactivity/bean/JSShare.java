package com.obrovel.shop.newactivity.bean;

/**
 * Carries a share's title, content, target link and image link, all defaulting to empty.
 */
public class JSShare {
    public String share_title = "";
    public String share_target_url = "";
    public String share_content = "";
    public String share_image_url = "";
}
