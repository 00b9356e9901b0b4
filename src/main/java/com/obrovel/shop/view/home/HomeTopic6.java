/*
 * Builds a home section from the home_topic_6 layout and binds six topics to its six slots, one
 * SubClassTopic each, in list order. The constructor does all the work. Afterwards viewLayout is
 * the root to add to a parent, and the sub-topic fields keep the bound slots.
 */
package com.obrovel.shop.view.home;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.model.Topic;

import java.util.List;

/**
 * Home topic with six category entries
 */
public class HomeTopic6  {
    public List<Topic> dataList;
    public View viewLayout;
    public View subTopic1Layout,subTopic2Layout,subTopic3Layout,subTopic4Layout,subTopic5Layout,subTopic6Layout;
    public SubClassTopic subTopic1,subTopic2,subTopic3,subTopic4,subTopic5,subTopic6;

    /**
     * The list must hold at least six topics. Entries 0 to 5 go to slots topic_home_class1 to
     * topic_home_class6, and a shorter list throws IndexOutOfBoundsException before any later slot
     * is bound. Extra entries are ignored.
     */
    public HomeTopic6(Activity _Activity, List<Topic> _dataList) {
        this.dataList = _dataList;
        viewLayout = View.inflate(_Activity, R.layout.home_topic_6, null);
        subTopic1Layout = viewLayout.findViewById(R.id.topic_home_class1);
        subTopic1 = new SubClassTopic(_Activity, dataList.get(0), subTopic1Layout);
        subTopic2Layout = viewLayout.findViewById(R.id.topic_home_class2);
        subTopic2 = new SubClassTopic(_Activity, dataList.get(1), subTopic2Layout);
        subTopic3Layout = viewLayout.findViewById(R.id.topic_home_class3);
        subTopic3 = new SubClassTopic(_Activity, dataList.get(2), subTopic3Layout);
        subTopic4Layout = viewLayout.findViewById(R.id.topic_home_class4);
        subTopic4 = new SubClassTopic(_Activity, dataList.get(3), subTopic4Layout);
        subTopic5Layout = viewLayout.findViewById(R.id.topic_home_class5);
        subTopic5 = new SubClassTopic(_Activity, dataList.get(4), subTopic5Layout);
        subTopic6Layout = viewLayout.findViewById(R.id.topic_home_class6);
        subTopic6 = new SubClassTopic(_Activity, dataList.get(5), subTopic6Layout);
        Log.d("zhima", ">>>>>>第五个:" + _dataList.get(4).title);
        Log.d("zhima", ">>>>>>第六个" + _dataList.get(5).title);
    }
}
