/*
 * Builds the home page header strip with two topic slots. It inflates the container, and then for
 * each of the first two topics it picks a topic view by topic_mode and binds it to the slot at the
 * same index. When there is only one topic, the second slot is hidden.
 */
package com.obrovel.shop.views.controllerview.home.topic;

import android.app.Activity;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.models.home.HomeTopicInfo;
import com.obrovel.shop.models.home.ROHome;

/**
 * com.obrovel.shop.views.controllerview.home.topic
 * <p/>
 * 首页-头部
 */
public class TopContainerView {

    private Activity mActivity;
    private ROHome roHome;

    private View rootView;
    private View[] itemContianers = new View[2];
    /**
     * An entry stays null when its topic has an unmatched topic_mode or when no topic exists for
     * that slot.
     */
    private TopicItemView[] viewControllers = new TopicItemView[2];

    public TopContainerView(Activity activity, ROHome roHome) {
        this.mActivity = activity;
        this.roHome = roHome;
        initView();
        bindData();
    }

    public View getView() {
        return rootView;
    }

    private void initView() {
        rootView = View.inflate(mActivity, R.layout.layout_topic_container, null);
        itemContianers[0] = rootView.findViewById(R.id.view_top_container_0);
        itemContianers[1] = rootView.findViewById(R.id.view_top_container_1);
    }

    private void bindData() {
        // With a null or empty topic list, nothing is bound and both slots keep their inflated
        // state.
        if (roHome.topic_list == null || roHome.topic_list.size() <= 0) return;
        for (int i = 0; i < roHome.topic_list.size(); i++) {
            // Only two slots exist, so with three topics indices 0 and 1 are bound and index 2 is
            // ignored.
            if (i > 1) break;
            HomeTopicInfo topicInfo = roHome.topic_list.get(i);
            switch (topicInfo.topic_mode) {
                case HomeTopicInfo.TOPIC_LOW_PRICE:
                    viewControllers[i] = new TopicLowPriceView(mActivity, itemContianers[i], topicInfo.image);
                    break;
                case HomeTopicInfo.TOPIC_ACTIVITY:
                    viewControllers[i] = new TopicActivityView(mActivity, itemContianers[i], topicInfo.image);
                    break;
                case HomeTopicInfo.TOPIC_HOT_SALE:
                    viewControllers[i] = new TopicHotSaleView(mActivity, itemContianers[i], topicInfo.image);
                    break;
                default:
                    break;
            }
        }

        // 如果只有一个，则后面的控件隐藏
        if (roHome.topic_list.size() == 1) {
            // INVISIBLE keeps the slot's space, so the single topic keeps the width of the first
            // slot.
            itemContianers[1].setVisibility(View.INVISIBLE);
        }
    }
}
