/*
 * Response with a page of evaluations and an end flag; each bean carries a comma-joined images
 * string that splitImages turns into commImages.
 */
package com.obrovel.shop.models.order;

import android.text.TextUtils;

import com.obrovel.shop.api.foundation.ROResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EvaluateInfo extends ROResp {
	public int end;
	public List<EvaluateBean> list = new ArrayList<>();

	public static class EvaluateBean {
		public String created_at;
		public String merchant_mobile;
		public String merchant_avatar;
		public int service_score;
		public String comment;
		public String images;
		public List<String> commImages = new ArrayList<>();

		/**
		 * Arrays.asList returns a fixed-size list; a blank images string keeps the initial empty
		 * list.
		 */
		public void splitImages(){
			if(!TextUtils.isEmpty(images)){
				commImages = Arrays.asList(images.split(","));
			}
		}
	}
}
