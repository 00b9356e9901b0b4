/*
 * Serializable description of one living area, parsed from JSON through the Jackson helper: its id
 * and name, the city and region it sits in, plus accurate and distance kept as strings, all
 * defaulting to empty.
 */
package com.obrovel.shop.models.temp;

import com.ixmenix.utils.Jackson;

import java.io.Serializable;

public class LiveAreaInfo implements Serializable {
    private static final long serialVersionUID = -756830737947066891L;
    public String live_area_id = "";
    public String live_area_name = "";
    public String city_name = "";
    public String region_id = "";
    public String region_name = "";
    public String accurate = "";
    public String distance = "";

    public static LiveAreaInfo fromJson(String json) {
        return Jackson.toObject(json, LiveAreaInfo.class);
    }
}
