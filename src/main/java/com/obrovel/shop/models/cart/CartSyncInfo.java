/*
 * Nests cart counts: each CartBean carries a goods id, a count and a list of CooperaterBean
 * entries, each with its own id, count and a selected flag that defaults to 1.
 */
package com.obrovel.shop.models.cart;

import com.obrovel.shop.api.foundation.ROResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车数量变更上传数据
 */
public class CartSyncInfo extends ROResp {
    
    // 商品数量
    public List<CartBean> cart_info = new ArrayList<>();
    
    public static class CartBean {
        public String goods_id = "";
        public int goods_num;
        public List<CooperaterBean> list = new ArrayList<>();
    }
    
    public static class CooperaterBean {
        public String cooperater_id = "";
        public int goods_num;
        public int selected = 1;
    }
    
}
