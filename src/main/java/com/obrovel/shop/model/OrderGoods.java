/*
 * Serializable order line item; quantity and prices are strings, so arithmetic needs parsing
 * first.
 */
package com.obrovel.shop.model;

import java.io.Serializable;

public class OrderGoods implements Serializable {

    public String order_id = "";

    public String goods_id = "";

    public String goods_name = "";

    public String goods_image = "";

    public String goods_num = "";

    public String goods_price = "";

    /**
     * 单位
     */
    public String goods_unit = "";

    public String goods_marketprice = "";

    /**
     * 店铺id
     */
    public String store_id = "";
}
