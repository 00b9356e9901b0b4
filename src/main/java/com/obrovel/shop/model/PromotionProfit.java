package com.obrovel.shop.model;

/**
 * Starts with the same default colour pair as PromotionGroup, and title and content start empty.
 */
public class PromotionProfit {

    /**
     * 优惠标识背景
     */
    public String t_bg = "#f14f51";

    /**
     * 优惠标识字体
     */
    public String t_fg = "#ffffff";

    /**
     * 优惠标题  如：满减
     */
    public String title = "";

    /**
     * 优惠内容  如：8折起
     */
    public String content = "";
}
