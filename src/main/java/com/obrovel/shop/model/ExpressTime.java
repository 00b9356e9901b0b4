/*
 * Serializable delivery slot group: one day, its weekday text and a list of time ranges.
 */
package com.obrovel.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpressTime implements Serializable {
    /** 送货日期 */
    public String day = "";

    /**送货周几*/
    public String date = "";

    /**送货的时间段*/
    public ArrayList<String> times = new ArrayList<String>();

}
