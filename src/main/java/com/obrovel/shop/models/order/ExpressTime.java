/*
 * Serializable delivery slot group: a day label, a date string and the time strings for that date.
 */
package com.obrovel.shop.models.order;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpressTime implements Serializable{
    public String day = "";//周三
    public String date = "";//yyyyMMdd
    public ArrayList<String> times = new ArrayList<>();
}
