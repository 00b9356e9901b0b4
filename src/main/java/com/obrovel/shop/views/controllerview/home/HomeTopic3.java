/*
 * Inflates a three-slot topic block and gives the first three Topic entries to SubTopic, one per
 * slot, each bound with its image, texts, colours and click jump.
 */
package com.obrovel.shop.views.controllerview.home;

import android.app.Activity;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.models.home.Topic;

import java.util.List;

public class HomeTopic3 {

    public View viewLayout;

    public View subTopic1Layout;
    public SubTopic subTopic1;

    public View subTopic2Layout;
    public SubTopic subTopic2;

    public View subTopic3Layout;
    public SubTopic subTopic3;

    public List<Topic> dataList;

    public HomeTopic3(Activity _Activity, List<Topic> _dataList) {
        dataList = _dataList;

        viewLayout = View.inflate(_Activity, R.layout.home_topic_3, null);

        subTopic1Layout = viewLayout.findViewById(R.id.topic_1);
        // The list must hold at least three topics, or these get calls throw
        // IndexOutOfBoundsException; entries after the third are ignored. The type passed is 3.
        subTopic1 = new SubTopic(_Activity, dataList.get(0), subTopic1Layout, 3);

        subTopic2Layout = viewLayout.findViewById(R.id.topic_2);
        subTopic2 = new SubTopic(_Activity, dataList.get(1), subTopic2Layout, 3);

        subTopic3Layout = viewLayout.findViewById(R.id.topic_3);
        subTopic3 = new SubTopic(_Activity, dataList.get(2), subTopic3Layout, 3);
    }
}
