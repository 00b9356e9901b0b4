/*
 * Holds a goods id, a quantity and a selected flag that defaults to 1.
 */
package com.obrovel.shop.activity.cart;

public class ShoppingParam {

    public String goods_id = "";
    public int goods_num = 0;
    public int selected = 1;
}
