/*
 * Response for points: current number, tip and award total as strings, plus a list of change
 * records, each with a date, a detail and a difference.
 */
package com.obrovel.shop.models.home;

import com.obrovel.shop.api.foundation.ROResp;

import java.util.ArrayList;
import java.util.List;

public class PointInfo extends ROResp {
	public String credit_num = "";
	public String credit_tip = "";
	public String credit_award_total = "";
	public List<PointModifyDetail> list = new ArrayList<>();

	public static class PointModifyDetail {
		public String date = "";
		public String detail = "";
		public String diff = "";
	}
}
