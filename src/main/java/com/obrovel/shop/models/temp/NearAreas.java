/*
 * Holds a list of LiveAreaInfo entries with their CityInfo; both start non-null, never null.
 */
package com.obrovel.shop.models.temp;

import java.util.ArrayList;
import java.util.List;

public class NearAreas {
    public List<LiveAreaInfo> list = new ArrayList<LiveAreaInfo>();
    /*
        "city_id": 472,
        "city_name": "廊坊市"
     */
    public CityInfo city_info = new CityInfo();
}
