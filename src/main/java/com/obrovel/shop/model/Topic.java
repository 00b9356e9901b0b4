/*
 * Topic card with title and content text, their colours, image, jump value and a string map that
 * starts empty.
 */
package com.obrovel.shop.model;

import java.util.HashMap;

public class Topic {

    /** 标题 */
    public String title = "";

    public String title_color = "";

    /** 内容 */
    public String content = "";

    public String content_color = "";

    /** 封面 */
    public String image = "";

    /** 跳转情况 */
    public String jump = "";

    public HashMap<String, String> extra_data = new HashMap<String, String>();
}
