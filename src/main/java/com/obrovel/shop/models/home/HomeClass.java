/*
 * Plain data holder for one home category entry: name, image, jump value and extra string pairs.
 */
package com.obrovel.shop.models.home;

import java.util.HashMap;

public class HomeClass {
	public String name = "";
	public String image = "";

	public String jump = "";
	public HashMap<String, String> extra_data = new HashMap<>();
}
