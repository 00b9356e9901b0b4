/*
 * Serializable response model for the cart screen: totals and fees as doubles, submit state and
 * its reason as text, goods grouped by promotion, and per-goods counts in the
 * CartSyncInfo.CartBean shape. Strings, lists and save_tip start non-null, so readers need no null
 * checks for the defaults.
 */
package com.obrovel.shop.models.cart;

import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.temp.PromotionGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartInfo extends ROResp implements Serializable {
    
    private static final long serialVersionUID = 159612266477230382L;
    
    /**
     * Unlike the fields below it has no explicit default, so it is 0.0 unless the response sets
     * it.
     */
    public double express_fee;
    // 免费配送订单实付 可为负
    public double              order_free_freight = 0;
    // 配送费提示,订单实付时显示
    public String              cart_express_tip   = "";
    // 根据选中商品数量或结合某个展示选中商品名称
    public String              cart_name          = "";
    // 起送价限制
    public double              amount             = 0;
    // 是否可提交
    public int                 can_submit;
    // 不可提交原因
    public String              cart_text          = "";
    // 订单实付
    public String              order_text         = "";
    // 商品列表
    public List<PromotionGroup> promotion_group   = new ArrayList<>();
    // 商品数量
    public List<CartSyncInfo.CartBean>  cart_info = new ArrayList<>();
    // 保存购物车提示
    public SaveTip         save_tip  = new SaveTip();
    // 再配送提示
    public String          re_dispatch_tip = "";
    
    /**
     * Holds two strings, format and arg, both empty by default.
     */
    public static class SaveTip implements Serializable {
        public String format = "";
        public String arg    = "";
    }
    
    
}
