/*
 * Response carrying a single message count that defaults to zero.
 */
package com.obrovel.shop.models.home;

import com.obrovel.shop.api.foundation.ROResp;

public class MessageCount extends ROResp {
	public int count = 0;
}
