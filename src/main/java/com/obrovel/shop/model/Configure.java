/*
 * Serializable settings holding two string tables, one for delivery ratings and one for goods
 * reviews; both start null.
 */
package com.obrovel.shop.model;

import java.io.Serializable;

/**
 * 配置信息 在各种系统设置的地方都是可能有的
 */
public class Configure implements Serializable {
    private static final long serialVersionUID = -37555400456375675L;

    /**
     * 店铺评分
     * <p/>
     * 配送要求
     */
    public String[][] evaluate_delivery;

    /**
     * 商品评价
     */
    public String[][] evaluate_goods;
}
