/*
 * Serializable category node with string ids and names, an optional header topic, the goods under
 * it and child nodes of the same type, so categories form a tree. Banner and MoreClass are small
 * link holders, each with a title, a jump string and an extra_data map.
 */
package com.obrovel.shop.models.goods;

import com.obrovel.shop.models.home.Topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodClass implements Serializable {
    
    /**
     * banner and class_more have no default and stay null when absent, unlike the list fields that
     * start empty.
     */
    public Banner           banner;
    public MoreClass        class_more;
    /**
     * -1 means no group index has been assigned.
     */
    public int              goodsGroupIndex   = -1;
    public String           stc_id            = "";
    public String           stc_name          = "";
    public String           stc_parent_id     = "";
    public String           goods_id          = "";
    public String           cooperater_id     = "";
    public String           level             = "";
    public String           stc_state         = "";
    public int              order_goods_limit = 0;
    public Topic            class_banner      = null;              //分类头部banner
    public List<GoodInfo>   goods_list        = new ArrayList<>(); //分类商品列表
    public List<GoodClass>  children          = new ArrayList<>(); //分类列表
    public boolean          isSelect          = false;
    
    public static class Banner implements Serializable {
        public String title       = "";
        public String title_color= "";
        public String jump        = "";
        /**
         * 埋点字段
         */
        public Map<String, String> extra_data = new HashMap<>();
    }
    
    public static class MoreClass implements Serializable {
        public String title= "";
        public String jump = "";
        public Map<String, String> extra_data = new HashMap<>();
    }
    
}
