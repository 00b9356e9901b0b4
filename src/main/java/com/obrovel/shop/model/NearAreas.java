/*
 * A list of area records and a city record, both non-null by default.
 */
package com.obrovel.shop.model;

import java.util.ArrayList;
import java.util.List;

public class NearAreas {


    public List<LiveAreaInfo> list = new ArrayList<LiveAreaInfo>();

    public CityInfo city_info = new CityInfo();
}
