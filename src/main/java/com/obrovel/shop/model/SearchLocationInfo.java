/*
 * Serializable place search result: name and road, both null by default.
 */
package com.obrovel.shop.model;

import java.io.Serializable;

/**
 * 接口需要的数据
 */
public class SearchLocationInfo implements Serializable {
    private static final long serialVersionUID = 5051744392147953892L;
    /** 地址名称 */
    public String name;
    /** 地址 */
    public String road;
}
