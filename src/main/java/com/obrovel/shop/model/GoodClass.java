/*
 * Serializable goods category that forms a tree: each node holds its own goods list and child
 * categories of the same type. Both lists start empty, while class_banner starts null.
 */
package com.obrovel.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 大分类 二级结构
 */
public class GoodClass implements Serializable {
    /**
     * Starts at -1, which no list position can be, so it marks an unset group index.
     */
    public int goodsGroupIndex = -1;

    /**
     * 分类id
     */
    public String stc_id = "";

    /**
     * 分类名称
     */
    public String stc_name = "";

    /**
     * 父分类id
     */
    public String stc_parent_id = "";

    /**
     * 层级
     */
    public String level = "";

    /**
     * 分类状态
     */
    public String stc_state = "";

    /**
     * 是否限时购
     *
     * 0--不是限时购 1--是限时购
     */
    public int order_goods_limit = 0;

    /**
     * Null until set, unlike the lists below, so callers must check it before use.
     */
    public Topic class_banner = null;

    /**
     * 商品集合
     */
    public List<GoodInfo> goods_list = new ArrayList<>();

    /**
     * 二级分类
     */
    public List<GoodClass> children = new ArrayList<>();
}
