/*
 * Plain data holder for one banner entry, with every field defaulting to an empty string or zero.
 */
package com.obrovel.shop.models.home;

public class BannerInfo {
	public String title = "";
	public int jump_form = 0;
	public String image = "";
	public String extra_data = "";
	public int need_login = 0;
}
