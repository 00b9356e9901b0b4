/*
 * Banner data with title and content text, their colour strings, an image, a jump value and a
 * string map.
 */
package com.obrovel.shop.model;

import java.util.HashMap;

public class BannerLevelInfo {
    public String title = "";

    public String title_color = "";

    public String content = "";

    public String content_color = "";

    public String image = "";

    public String jump = "";

    /**
     * Starts as an empty map, never null, so lookups work on a fresh object.
     */
    public HashMap<String, String> extra_data = new HashMap<String, String>();
}
