/*
 * Tree node for an area: id, name and nested child areas, with children empty rather than null by
 * default.
 */
package com.obrovel.shop.models.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaChildInfo implements Serializable {
    public String area_id = "";
    public String area_name = "";
    public List<AreaChildInfo> children = new ArrayList<AreaChildInfo>();
}
