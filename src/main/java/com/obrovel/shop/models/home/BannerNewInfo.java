/*
 * Plain data holder that pairs an image with a jump value and extra string pairs.
 */
package com.obrovel.shop.models.home;

import java.util.HashMap;
import java.util.Map;

public class BannerNewInfo {
	public String image = "";
	public String jump = "";
	public Map<String, String> extra_data = new HashMap<>();
}
