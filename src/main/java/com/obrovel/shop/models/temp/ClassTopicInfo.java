package com.obrovel.shop.models.temp;

/**
 * Banner-style topic entry. Colors stay as strings such as "#FFFFFF".
 */
public class ClassTopicInfo {
        /*
        "title": "新人专享",
        "title_color": "#FFFFFF",
        "content": "平台购买满199减100",
        "content_color": "#FFFFFF",
        "image": "",
        "jump": "happy",
        "extra_data": "grouparea12"
         */
    public String title = "";
    public String title_color = "";
    public String content = "";
    public String content_color = "";
    public String image = "";
    public String jump = "";
    public String extra_data = null;

}
