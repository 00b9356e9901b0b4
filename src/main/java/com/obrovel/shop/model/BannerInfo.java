/*
 * Banner entry data; its strings start empty and its two int flags start at 0.
 */
package com.obrovel.shop.model;

public class BannerInfo {
    public String title = "";
    public int jump_form = 0;
    public String image = "";
    public String extra_data = "";
    public int need_login = 0;
}
