/*
 * Response listing suppliers. Each has ids, contact details, an image and tags, with sales,
 * delivery rate, counts and prices as strings. Each also has main sale items, a float service
 * score and discount labels.
 */
package com.obrovel.shop.models.shop;

import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.activity.VoucherLabelInfo;

import java.util.ArrayList;
import java.util.List;

public class SupplierInfo extends ROResp {

    public List<SupplierBean> list = new ArrayList<>();

    public static class SupplierBean {
        public ScoreBean score;
        public String cooperater_id = "";
        public String goods_id = "";
        public String cooperater_name = "";
        public String cooperater_tag = "";
        public String mobile = "";
        public String image = "";
        public int new_cooperater = 0; //是否是新供货商， 1：是
        public String min_price = "";
        public String total_sales = "";// 销量
        public String delivery_rate = ""; //准时发货率
        public String voucher_label = ""; //优惠标签
        public String goods_count = "";  //商品数量
        public String goods_price = ""; //商品价格
        public List<String> main_sale = new ArrayList<>();



        public float service_score = 0; //服务分数
        public VoucherLabelInfo discount_labels;

        /**
         * Only the value 1 counts as new; the default 0 and any other value do not.
         */
        public boolean isNew() {
            return  new_cooperater == 1;
        }
    }

    /**
     * Score holding type, value and count as integers.
     */
    public static class ScoreBean {
        public int type;
        public int value;
        public int count;
    }
}
