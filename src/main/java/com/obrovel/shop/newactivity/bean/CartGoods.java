/*
 * Holds one cart entry: a goods id string and an integer quantity.
 */
package com.obrovel.shop.newactivity.bean;

public class CartGoods {
    public String goods_id = "";
    public int goods_num = 0;
}
