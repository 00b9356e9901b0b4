package com.obrovel.shop.models.temp;

import com.obrovel.shop.models.goods.GoodInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *'group_type': 2,
 'group_name': "满金额优惠",
 't_bg': '#ff4252',
 't_fg': '#fff',
 'title': '优惠',
 'content': '保健品满22.00元，减9.00元',
 'sub_txt': '保健品满22.00元，减9.00元',
 'can_select': False,
 'jump': 'big70_discount_price',
 'extra_data': {
 'stc_id': 290749,
 'goods_id': 5722805
 },
 'goods_list': [
 {
 'quantity': 0,
 'size': '',
 'rate': 0,
 'name': '鸿茅药酒43度500ml',
 'spec_id': '17491',
 'spec_result': '',
 'is_presell': False,
 'add_time': u'',
 'goods_count': 0,
 'common_id': '672004',
 'status': '',
 'ly': 'store',
 'gc_name': '',
 'jingle': '',
 'store_id': '289180',
 'sub_type': '',
 'type': '',
 'alcohol': '',
 'id': '17491',
 'pei': 0,
 'price': '17.30',
 'market_price': '31.00'
 },
 ]
 */
public class PromotionGroup implements Serializable{
    public int group_type = 0;
    public String group_name = "";
    /**
     * Used when the response omits t_bg or t_fg. Incoming colors may be short forms such as
     * "#fff".
     */
    public String t_bg = "#f14f51";
    public String t_fg = "#ffffff";
    public String title = "";
    public String content = "";
    public String sub_txt = "";
    /**
     * Defaults to true, so a group whose response lacks can_select stays selectable.
     */
    public boolean can_select = true;
    public String jump = "";

    public HashMap<String,String> extra_data = new HashMap<String,String>();
    /**
     * Starts empty, so a group without goods_list iterates as empty rather than null.
     */
    public List<GoodInfo> goods_list = new ArrayList<GoodInfo>();

}
