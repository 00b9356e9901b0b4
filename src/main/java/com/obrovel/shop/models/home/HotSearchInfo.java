/*
 * Response holding the list of hot search strings, empty by default.
 */
package com.obrovel.shop.models.home;

import com.obrovel.shop.api.foundation.ROResp;

import java.util.ArrayList;
import java.util.List;

public class HotSearchInfo extends ROResp {
	public List<String> hot = new ArrayList<>();
}
