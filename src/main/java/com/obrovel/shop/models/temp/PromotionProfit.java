package com.obrovel.shop.models.temp;

/*
"promotion_profit": {
            't_bg': '#f14f51',
            't_fg': '#ffffff',
            'title': '优惠',
            'content': '康师傅方便面每满500包赠送500包方便面'
 */
public class PromotionProfit {
    /**
     * Same color defaults as PromotionGroup, applied when t_bg or t_fg is absent.
     */
    public String t_bg = "#f14f51";
    public String t_fg = "#ffffff";
    public String title = "";
    public String content = "";
}
