/*
 * Holds a per-date order summary: a total amount and count, plus one entry per date. Each entry
 * can build a short month/day label, and getItem looks entries up by that label.
 */
package com.obrovel.shop.models.order;

import android.text.TextUtils;

import com.obrovel.shop.api.foundation.ROResp;

import java.util.Iterator;
import java.util.List;

public class TradeInfo extends ROResp {

    /**
     * total_order_amount : 50.00000
     * total_order_cnt : 1
     * list : [{"date":"20151113","order_cnt":"1","order_amount":"50.00000"}]
     */

    public String total_order_amount = "";
    public int total_order_cnt;
    /**
     * date : 20151113
     * order_cnt : 1
     * order_amount : 50.00000
     */

    public List<ListBean> list;

    /**
     * Returns the first entry whose dateFormat equals the given label. It returns null when the
     * list is null or empty, the label is null or empty, or nothing matches. An entry only matches
     * after its setDateFormat has run, because until then its label is empty.
     */
    public ListBean getItem(String dateFormat) {
        if (list != null && list.size() > 0) {
            for (ListBean item : list) {
                if (!TextUtils.isEmpty(dateFormat) && dateFormat.equals(item.dateFormat)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static class ListBean {
        public String date;
        public double order_amount;
        public int order_cnt;

        public String dateFormat = "";

        /**
         * Needs date to be at least eight digit characters, with the month at positions 4–5 and
         * the day at 6–7; otherwise substring or parseInt throws. Parsing drops leading zeros, so
         * 20151113 gives 11/13 and 20150305 gives 3/5.
         */
        public void setDateFormat() {
            String month = date.substring(4, 6);
            String day = date.substring(6, 8);
            String monthNumber = "" + Integer.parseInt(month);
            String dayNumber = "" + Integer.parseInt(day);
            dateFormat = monthNumber + "/" + dayNumber;
        }




    }
}
