/*
 * Serializable city record holding a name and an id, parsed from JSON by Gson; keys absent from
 * the JSON leave the empty-string defaults.
 */
package com.obrovel.shop.models.temp;

import com.google.gson.Gson;

import java.io.Serializable;

public class CityInfo implements Serializable{
    private static final long serialVersionUID = 3325450523836593895L;
    //serialVersionUID 适用于java序列化机制。简单来说，Java的序列化机制是通过判断类的serialVersionUID来验证版本一致性的。在进行反序列化时，JVM会把传来的字节流中的serialVersionUID
    // 与本地相应实体类的serialVersionUID进行比较，如果相同就认为是一致的，可以进行反序列化，否则就会出现序列化版本不一致的异常，即是InvalidClassException.

    public String city_name = "";
    public String city_id = "";

    /**
     * Builds a new Gson on every call; malformed JSON makes Gson throw JsonSyntaxException instead
     * of returning a partial object.
     */
    public static CityInfo fromJson(String response) {
        Gson gson = new Gson();
        CityInfo cityInfo = gson.fromJson(response, CityInfo.class);
        return cityInfo;
    }
}
