/*
 * Data for a left cell; the title color defaults to a fixed hex color string.
 */
package com.obrovel.shop.models.home;

public class LeftCell {
	public String title = "";
	public String title_color = "#4a70c1";
	public String image = "";
	public int show_type;
}
