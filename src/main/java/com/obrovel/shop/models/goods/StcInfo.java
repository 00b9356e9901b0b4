/*
 * Serializable category tree node: string ids, a name and a level string, plus an initially empty
 * list of child StcInfo nodes.
 */
package com.obrovel.shop.models.goods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StcInfo implements Serializable {
    
    public String stc_id        = "";
    public String stc_parent_id = "";
    public String stc_name      = "";
    // 层级
    public String level         = "";
    public List<StcInfo> children = new ArrayList<>();
    
}
