/*
 * Serializable promotion block with a group type, tag colours as hex strings, title, content,
 * extra links, goods, a jump value and sub text. Both lists start empty.
 */
package com.obrovel.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotionGroup implements Serializable {

    /**
     * 1表示商品推荐组 2表示优惠信息组 3表示满减优惠
     */
    public int group_type = 0;

    public String t_bg = "#f14f51";

    public String t_fg = "#ffffff";

    /**
     * 优惠标题
     */
    public String title = "";

    /**
     * 优惠内容
     */
    public String content = "";

    public List<ExtraInfo> extra_data = new ArrayList<ExtraInfo>();

    /**
     * 优惠商品集合
     */
    public List<GoodInfo> goods_list = new ArrayList<GoodInfo>();

    /**
     * 跳转类型
     */
    public String jump = "";

    public String sub_txt = "";
}
