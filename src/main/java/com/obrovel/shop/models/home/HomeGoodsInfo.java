/*
 * Groups a goods list with a left cell, a right cell and a banner; only the list is initialized,
 * so the other three start null.
 */
package com.obrovel.shop.models.home;

import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.temp.RightCell;

import java.util.ArrayList;
import java.util.List;

public class HomeGoodsInfo {
	public List<GoodInfo> goods_list = new ArrayList<>();
	public LeftCell left_cell;
	public RightCell right_cell;
	public BannerNewInfo banner;
}
