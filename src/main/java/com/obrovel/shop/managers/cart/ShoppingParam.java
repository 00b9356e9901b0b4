/*
 * One goods line of the order payload: total quantity plus per-supplier quantities and selection
 * flags.
 */
package com.obrovel.shop.managers.cart;

import java.util.ArrayList;
import java.util.List;

public class ShoppingParam {

    public String goods_id = "";
    public int goods_num = 0;
    public List<ParamBean> list = new ArrayList<>();

    public static class ParamBean{
        public String cooperater_id;
        public int goods_num;
        public int selected;
    }
}
