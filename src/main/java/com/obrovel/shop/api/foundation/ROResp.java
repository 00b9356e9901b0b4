/*
 * Base JSON envelope; the defaults -1 and "" remain if the response omits these fields.
 */
package com.obrovel.shop.api.foundation;

//通用响应json不带data域时用这个对象去接
public class ROResp {
	public int code = -1;
	public String msg = "";
	
}
