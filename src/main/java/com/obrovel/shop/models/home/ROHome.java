/*
 * Home page response that also prepares its own lists for display. addMore appends one empty
 * GoodInfo to each qualifying non-empty goods list as a view-more placeholder, and initTopicList
 * fills topic_list from the first item of the goods lists. Private flags make each of these
 * additions happen at most once per instance, however often the methods run.
 */
package com.obrovel.shop.models.home;

import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.shop.ShopInfo;
import com.obrovel.shop.models.shop.SupplierInfo;

import java.util.ArrayList;
import java.util.List;

public class ROHome extends ROResp {
	public HomePageConfigInfo config = new HomePageConfigInfo();

	public List<BannerInfo> banner_list = new ArrayList<>();

	public ShopInfo store = new ShopInfo();

	public List<Topic> notice_list = new ArrayList<Topic>();

	public List<SupplierInfo.SupplierBean> cooperater_list = new ArrayList<>();

	public List<GoodInfo> lowprice_list = new ArrayList<>();

	public List<GoodInfo> hot_goods_list = new ArrayList<>();

	public List<GoodInfo> activity_goods_list = new ArrayList<>();

	public List<HomeTopicInfo> topic_list = new ArrayList<>();

	/**
	 * These three flags keep each list to a single placeholder when addMore is called again.
	 */
	private boolean isAddedMore_lowprice_list = false;

	private boolean isAddedMore_activity_list = false;

	private boolean isAddedMore_hot_list = false;

	/**
	 * Set after the first initTopicList run so topic_list is not filled twice.
	 */
	private boolean isAddedTopic = false;

	// 添加【查看更多】
	public void addMore() {
		// The low-price placeholder depends only on the list being non-empty, while the activity
		// and hot placeholders also need config.isShowList().
		if (!isAddedMore_lowprice_list && lowprice_list.size() > 0) {
			lowprice_list.add(new GoodInfo());
			isAddedMore_lowprice_list = true;
		}
		if (!isAddedMore_activity_list && activity_goods_list.size() > 0 && config.isShowList()) {
			activity_goods_list.add(new GoodInfo());
			isAddedMore_activity_list = true;
		}
		if (!isAddedMore_hot_list && hot_goods_list.size() > 0 && config.isShowList()) {
			hot_goods_list.add(new GoodInfo());
			isAddedMore_hot_list = true;
		}
	}

	public void initTopicList() {
		if (!isAddedTopic) {
			if (lowprice_list != null && lowprice_list.size() > 0) {
				// The low-price topic is added only when the hot or activity list is empty, so at
				// most two topics result; for example, with both non-empty the result is activity
				// then hot, and with both empty it is low price alone.
				if (hot_goods_list.size() == 0 || activity_goods_list.size() == 0) {
					topic_list.add(new HomeTopicInfo(lowprice_list.get(0).goods_image, HomeTopicInfo.TOPIC_LOW_PRICE));
				}
			}
			if (activity_goods_list != null && activity_goods_list.size() > 0) {
				// The topic image comes from element 0, the first real item, not from the
				// placeholder that addMore appends at the end.
				topic_list.add(new HomeTopicInfo(activity_goods_list.get(0).goods_image, HomeTopicInfo.TOPIC_ACTIVITY));
			}
			if (hot_goods_list != null && hot_goods_list.size() > 0) {
				topic_list.add(new HomeTopicInfo(hot_goods_list.get(0).goods_image, HomeTopicInfo.TOPIC_HOT_SALE));
			}
			isAddedTopic = true;
		}
	}

}
