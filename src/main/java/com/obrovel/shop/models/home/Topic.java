/*
 * Plain data holder for a notice item: colored title and content text, an image, a jump value and
 * extra string pairs.
 */
package com.obrovel.shop.models.home;

import java.util.HashMap;

public class Topic {
	public String title = "";
	public String title_color = "";
	public String content = "";
	public String content_color = "";
	public String image = "";
	public String jump = "";
	public HashMap<String, String> extra_data = new HashMap<>();
}
