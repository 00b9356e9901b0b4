/*
 * Inflates a two-slot topic block and gives the first two Topic entries to SubTopic, which binds
 * each slot's image, texts, colours and click jump.
 */
package com.obrovel.shop.views.controllerview.home;

import android.app.Activity;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.models.home.Topic;

import java.util.List;

public class HomeTopic2 {

    public View viewLayout;

    public View subTopic1Layout;
    public SubTopic subTopic1;

    public View subTopic2Layout;
    public SubTopic subTopic2;

    public List<Topic> dataList;

    public HomeTopic2(Activity _Activity, List<Topic> _dataList) {

        dataList = _dataList;

        viewLayout = View.inflate(_Activity, R.layout.home_topic_2, null);

        subTopic1Layout = viewLayout.findViewById(R.id.topic_1);
        // The list must hold at least two topics, or get(1) throws IndexOutOfBoundsException. The
        // final argument 2 is passed to SubTopic as its type.
        subTopic1 = new SubTopic(_Activity, dataList.get(0), subTopic1Layout, 2);

        subTopic2Layout = viewLayout.findViewById(R.id.topic_2);
        subTopic2 = new SubTopic(_Activity, dataList.get(1), subTopic2Layout, 2);
    }
}
