/*
 * Home navigation entry with name, image, jump value and a non-null string extra map.
 */
package com.obrovel.shop.model;

import java.util.HashMap;

/**
 * 首页分类
 */
public class HomeClass {

    public String name = "";
    public String image = "";
    public String jump = "";
    public HashMap<String, String> extra_data = new HashMap<String, String>();
}
