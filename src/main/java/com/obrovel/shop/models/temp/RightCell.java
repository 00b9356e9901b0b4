/*
 * Display settings for a right-side cell: a title, a title colour defaulting to #4a70c1, a jump
 * target and a map of string extra data that starts empty.
 */
package com.obrovel.shop.models.temp;

import java.util.HashMap;
import java.util.Map;

/*
 "right_cell_info": {
                "title": "优惠二维码",
                "title_color": "#4a70c1",
                "right_cell_img": "",
                "jump": "mine_coupon_id",
                "extra_data": {}
 */
public class RightCell {
    public String title = "";
    public String title_color = "#4a70c1";
    public String jump = "";
    public Map<String, String> extra_data = new HashMap<String, String>();
}
