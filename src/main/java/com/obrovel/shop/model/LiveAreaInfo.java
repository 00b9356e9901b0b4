/*
 * Serializable residential area record: ids, names, address and distance, all strings that default
 * to empty. It is built from JSON through a Jackson helper.
 */
package com.obrovel.shop.model;

import com.ixmenix.utils.Jackson;

import java.io.Serializable;

public class LiveAreaInfo implements Serializable {
    private static final long serialVersionUID = -756830737947066891L;
    /** 小区ID */
    public String live_area_id = "";
    /** 小区名字 */
    public String live_area_name = "";
    /** 城市名 */
    public String city_name = "";
    /** 城市ID */
    public String region_id = "";
    /** 城市名 */
    public String region_name = "";
    /** 详细地址 */
    public String accurate = "";
    /** 距离 */
    public String distance= "";

    /**
     * Hands parsing to the helper's toObject with this class as the target type.
     */
    public static LiveAreaInfo fromJson(String str) {
        return Jackson.toObject(str, LiveAreaInfo.class);
    }
}
