/*
 * Response carrying the top-level area tree as a list of AreaChildInfo nodes, plus the inherited
 * ROResp fields.
 */
package com.obrovel.shop.models.user;

import com.obrovel.shop.api.foundation.ROResp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaInfo extends ROResp implements Serializable {
    public List<AreaChildInfo> list = new ArrayList<AreaChildInfo>();
}
