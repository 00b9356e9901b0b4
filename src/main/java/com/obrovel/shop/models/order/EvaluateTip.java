/*
 * Serializable holder for two tip strings, both empty by default.
 */
package com.obrovel.shop.models.order;

import java.io.Serializable;

public class EvaluateTip implements Serializable {
	public String in_detail = "";
	public String in_evaluate = "";
}
