/*
 * A list of orders, empty by default, plus tip text.
 */
package com.obrovel.shop.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单集合
 */
public class OrderList {
    public List<Order> list = new ArrayList<>();

    public String order_tip = "";
}
