/*
 * Serializable home page config holding one activity state integer.
 */
package com.obrovel.shop.models.home;

import java.io.Serializable;

public class HomePageConfigInfo implements Serializable {
	public int activity_show_state = 0;

	/**
	 * True only when activity_show_state is zero, so any other value, including negatives, hides
	 * the lists that ROHome.addMore checks.
	 */
	public boolean isShowList() {
		return activity_show_state == 0;
	}
}
