/*
 * Response for a low-price section: a tip string and its goods list, both empty by default.
 */
package com.obrovel.shop.models.home;

import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.goods.GoodInfo;

import java.util.ArrayList;
import java.util.List;

public class LowPriceInfo extends ROResp {
	public String tip = "";
	public List<GoodInfo> goods_list = new ArrayList<GoodInfo>();

}
