/*
 * Response carrying a single delivery alert message, empty by default.
 */
package com.obrovel.shop.models.order;

import com.obrovel.shop.api.foundation.ROResp;

public class AlertDeliveryInfo extends ROResp {
	public String message = "";
}
