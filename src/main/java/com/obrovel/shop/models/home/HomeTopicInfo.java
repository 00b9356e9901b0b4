/*
 * Pairs an image with a topic mode; the three constants are the mode values that
 * ROHome.initTopicList passes to the constructor.
 */
package com.obrovel.shop.models.home;

public class HomeTopicInfo {
	public String image = "";
	public int topic_mode = 0; // 0:低价专区 1:主题活动,广告数据 2:热销排行
	public static final int TOPIC_LOW_PRICE = 0;
	public static final int TOPIC_ACTIVITY = 1;
	public static final int TOPIC_HOT_SALE = 2;

	public HomeTopicInfo(String image, int type) {
		this.image = image;
		this.topic_mode = type;
	}
}
