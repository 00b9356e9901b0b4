/*
 * Inflates the announcement layout and exposes its AutoTextView. Through the caller's Handler it
 * starts the rotation of notices at most once, guarded by the static flag
 * HomeFragment.isBinnerOpening, which every instance shares.
 */
package com.obrovel.shop.view.home;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.Widget.AutoTextView;
import com.obrovel.shop.model.Topic;

import java.util.List;

/**
 * Topic for notice
 */
public class HomeTopicNotice {
    private int loopCount = 0;
	public List<Topic> dataList;
	public View viewLayout;
	public View subTopicLayout;
	public SubClassTopic subTopic;



    public AutoTextView autoTextView;

    public HomeTopicNotice(Activity _Activity, List<Topic> _dataList,Handler handler) {
        this.dataList = _dataList;
        viewLayout = View.inflate(_Activity, R.layout.item_public_announce, null);
        autoTextView = (AutoTextView) viewLayout.findViewById(R.id.autotv_public_notice);
        //只在第一次创建时通过handler发送消息启动轮播
        if (!HomeFragment.isBinnerOpening){
            // The message has what -1 and arrives after 1000 ms; the handler passed in decides
            // what it does.
            handler.sendEmptyMessageDelayed(-1, 1000);
        }
        HomeFragment.isBinnerOpening = true;

    }


}
