/*
 * Goods model shared by several responses, keeping UI state next to the parsed fields.
 * cooperater_list drives a foldable supplier area: with fewer than four suppliers the area is
 * hidden and all are shown; otherwise mBottomState chooses between three (collapsed) and all
 * (expanded). Equality and hashing use goods_id only, so two entries for the same goods with
 * different suppliers or prices count as equal.
 */
package com.obrovel.shop.models.goods;

import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.activity.VoucherLabelInfo;
import com.obrovel.shop.models.search.SearchCooperaterInfo;
import com.obrovel.shop.models.shop.SupplierInfo;
import com.obrovel.shop.models.temp.PromotionProfit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情可用于多个接口数据解析
 */

public class GoodInfo extends ROResp implements Serializable {
    
    //隐藏底部显示
    public static final int BOTTOM_STATE_HIDE          = 0;
    //展开底部显示
    public static final int BOTTOM_STATE_SHOW_EXPAND   = 1;
    //折叠底部显示
    public static final int BOTTOM_STATE_SHOW_COLLAPSE = 2;
    
    
    public String  goods_id               = "";
    public String  goods_name             = "";
    //该 id 其实是商品 id,其本质是多供应商后的 sku_id
    public String  cooperater_id          = "";
    //商品图片
    public String  goods_image            = "";
    //市场价
    public String  goods_marketprice      = "";
    //销售价
    public String  goods_price            = "";
    //库存
    public int     goods_storage          = 0;
    public String  goods_unit             = "";
    //是否免邮
    public int     is_free                = 0;
    // 不支持:商品页绿色显示行优惠描述
    public String  voucher_label          = "";
    // 换购 profit
    public PromotionProfit act_flag       = new PromotionProfit();
    // 非换购 profit
    public List<PromotionProfit> profit_list = new ArrayList<>();
    // 最小采购量
    public int goods_min_ordernum         = 0;
    // 最大采购量
    public int goods_max_ordernum         = 0;
    // 首页分类id 备用字段 pc端数据 无意义
    public String  stc_id                 = "";
    // 店铺id 用于生成供应商id
    public String  store_id               = "";
    public String  goods_desc             = "";
    // 本地购物车数据更新需要使用
    public int     goods_num              = 0;
    // 大图像
    public String goods_image_big        = "";
    // 商品状态 外出登录使用 1 正常 4 未上架 6未发布
    public int     goods_state           = 0;
    // 是否被选择
    public int       selected    = 1;
    // 是否在团中 0单品  1团长  2团员
    public int       groupBelong = 0;
    // 分组类型 1订单不变 2运费不变 3拼团 4 运费
    public int       groupType   = 0;
    // 分组名字
    public String    group_name  = "";
    //活动跳转地址
    public String    jump        = "";
    // 是否已经收藏
    public int       my_favorite = 0;
    // 运费模块统计 拼团返点统计
    public HashMap<String, String> extra_data = new HashMap<>();
    // 供应商
    public         List<SupplierInfo.SupplierBean> cooperater_list     = new ArrayList<>();
    // 卡券标签
    public         List<String> voucher_labels   = new ArrayList<>();
    // 卡券标签
    public         List<GoodsVoucherInfo>  new_voucher_labels   = new ArrayList<>();
    private        int          currentShowNum    = 0;
    /**
     * Starts collapsed, so goods with four or more suppliers show three until setBottomShowState
     * changes it.
     */
    private        int          mBottomState      = BOTTOM_STATE_SHOW_COLLAPSE;
    
    public         String       groupTitle        = "";
    public         String       groupContent      = "";
    public         String       groupSubtext      = "";
    public         String       groupT_bg         = "";//标签的背景色
    public         String       groupT_fg         = "";//标签的前景色
    public         boolean      isFirstOfGroup    = false;
    
    public boolean can_select = true;
    public boolean isVoucherExpand = false;
    
    public HashMap<String, String> group_extra_data = new HashMap<>();
    
    //UI显示
    public String  group_content;
    public String  group_sub_txt;
    public String  group_jump;
    public SearchCooperaterInfo cooperater;
    //优惠标签
    public VoucherLabelInfo    discount_labels;
    
    
    /**
     * Example: five suppliers give 3 when collapsed and 5 when expanded; two suppliers give 2 in
     * any state. Any state other than collapsed, HIDE included, shows all.
     */
    public int getShowNum() {
        if (cooperater_list.size() < 4) {
            return cooperater_list.size();
        } else {
            if (mBottomState == GoodInfo.BOTTOM_STATE_SHOW_COLLAPSE) {
                return 3;
            } else {
                return cooperater_list.size();
            }
        }
    }
    
    /**
     * Below four suppliers this reports HIDE whatever state is stored, so the stored state only
     * matters from four upward.
     */
    public int getBottomShowState() {
        if (cooperater_list.size() < 4) {
            return BOTTOM_STATE_HIDE;
        } else {
            return mBottomState;
        }
    }
    
    /**
     * Any int is stored without a check; getShowNum treats every value other than collapsed as
     * showing all.
     */
    public void setBottomShowState(int bottomShowState) {
        this.mBottomState = bottomShowState;
    }
    
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        
        GoodInfo goodInfo = (GoodInfo) o;
        
        // A null goods_id equals only another null goods_id.
        return goods_id != null ? goods_id.equals(goodInfo.goods_id) : goodInfo.goods_id == null;
    }
    
    @Override
    public int hashCode() {
        // Kept consistent with equals; a null id hashes to 0.
        return goods_id != null ? goods_id.hashCode() : 0;
    }
    
}
