/*
 * Response wrapping a single popover record, which is created empty so it is not null unless
 * reassigned.
 */
package com.obrovel.shop.models.home;

import com.obrovel.shop.api.foundation.ROResp;

public class HomePopInfo extends ROResp {
	public PopInfo popover = new PopInfo();

	public static class PopInfo {
		public String id = "";
		public int width = 0;
		public int height = 0;
		public String url = "";
		public int rule;

	}

}
