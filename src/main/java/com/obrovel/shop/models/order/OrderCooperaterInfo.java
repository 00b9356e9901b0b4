/*
 * Serializable supplier details attached to an order. Every field is a string that defaults to
 * empty, so numeric and list values such as min_price and area_id_list stay unparsed here.
 */
package com.obrovel.shop.models.order;

import java.io.Serializable;

public class OrderCooperaterInfo implements Serializable {
	public String min_price = "";//": "5.00",//起送价
	public String store_geo = "";//": ",//店铺经纬度北纬,东经,
	public String area_id_list = "";//": ",//辖区logistics id列表逗号分隔，11,12,13,14,15,16
	public String contact_area = "";//": "",//店铺地址
	public String contact_phones = "";//": 联系电话
	public String status = "";//": null,//状态1正常，2供货省库存不足，3供货区域不足，4没做促销活动
	public String cooperater_id = "";//供货省id
	public String name = "";//供货省名称
	public String contact_name = "";//": 联系人名
	public String contact_address = "";//": 联系人地址
	public String belong_store = "";//": 所属分公司
	public String mobile = "";
}
