/*
 * Serializable holder for a cancel tip text and a phone number.
 */
package com.obrovel.shop.models.order;

import java.io.Serializable;

public class OrderCancelTip implements Serializable {
	public String tel = "";
	public String tip = "";
}
