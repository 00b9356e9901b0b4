/*
 * Lightweight category response with ids, a name, a hasChild flag and its goods. The three index
 * fields start at -1, meaning no position recorded until list code assigns one.
 */
package com.obrovel.shop.models.goods;

import com.obrovel.shop.api.foundation.ROResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单分类信息
 */
public class SimpleGoodClass extends ROResp implements Serializable {

    public String stc_parent_id     = "";
    public String stc_id            = "";
    public String cooperater_id     = "";
    public String stc_name          = "";
    //根据所点击一级分类设置默认值时，将自己的位置记录
    public int    listview_group_index = -1;
    //根据所点击二级分类设置默认值，将自己的位置记录
    public int    listview_child_index = -1;
    //用于将分类信息从商品信息分离后，保存当前指示信息
    public int    indexClassListView   = -1;
    public boolean    hasChild = false;
    public List<GoodInfo> goods_list = new ArrayList<>();
}
