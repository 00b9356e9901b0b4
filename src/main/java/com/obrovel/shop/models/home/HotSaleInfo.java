/*
 * Response for a hot-sale section: a goods list plus a background color string and a header image,
 * all empty by default.
 */
package com.obrovel.shop.models.home;

import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.goods.GoodInfo;

import java.util.ArrayList;
import java.util.List;

public class HotSaleInfo extends ROResp {
	public List<GoodInfo> goods_list = new ArrayList<>();
	public String bg_color = "";
	public String head_image = "";
}
