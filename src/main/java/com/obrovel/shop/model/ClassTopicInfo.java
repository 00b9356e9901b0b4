package com.obrovel.shop.model;

public class ClassTopicInfo {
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

    /**
     * Unlike Topic, extra_data here is a plain string, and it starts null.
     */
    public String extra_data = null;
}
