/*
 * Serializable evaluation record with three integer scores, a comment and a comma-joined images
 * string.
 */
package com.obrovel.shop.models.order;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EvaluationInfo implements Serializable {
	public int service_score = 0;
	public int delivery_score = 0;
	public int goods_score = 0;
	public String comment = "";
	public String images = "";
	public List<String> commImages = new ArrayList<>();

	/**
	 * Splits on commas into a fixed-size list; an empty images value keeps the existing list.
	 */
	public void splitImages(){
		if(!TextUtils.isEmpty(images)){
			commImages = Arrays.asList(images.split(","));
		}
	}
}
