/*
 * Serializable line item of an order; the quantity and prices are kept as strings, so they must be
 * converted before any arithmetic.
 */
package com.obrovel.shop.models.order;

import java.io.Serializable;

public class OrderGoods implements Serializable {
    public String order_id = "";
    public String goods_id = "";
    public String goods_name = "";
    public String goods_image = "";
    public String goods_num = "";
    public String goods_price = "";
    public String goods_unit = "";
    public String goods_marketprice = "";
    public String store_id = "";
}
