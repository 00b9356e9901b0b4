package com.obrovel.shop.models.order;

/**
 * Selectable state option; order_state is a string code, and isSelect starts false.
 */
public class OrderStateInfo {
	public String order_state = "";//  1等待付款 2等待发货 3等待收货 4等待评价 0已取消
	public String state_name = "";
	public boolean isSelect = false;
}
