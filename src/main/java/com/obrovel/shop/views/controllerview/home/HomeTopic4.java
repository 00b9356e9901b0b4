/*
 * Inflates a four-slot topic block and gives the first four Topic entries, in order, to SubTopic.
 * SubTopic binds each slot's image, title, description, optional colours and click jump.
 */
package com.obrovel.shop.views.controllerview.home;

import android.app.Activity;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.models.home.Topic;

import java.util.List;

public class HomeTopic4 {

    public View viewLayout;

    public View subTopic1Layout;
    public SubTopic subTopic1;

    public View subTopic2Layout;
    public SubTopic subTopic2;

    public View subTopic3Layout;
    public SubTopic subTopic3;

    public View subTopic4Layout;
    public SubTopic subTopic4;


    public List<Topic> dataList;

    public HomeTopic4(Activity _Activity, List<Topic> _dataList) {
        dataList = _dataList;

        viewLayout = View.inflate(_Activity, R.layout.home_topic_4, null);

        subTopic1Layout = viewLayout.findViewById(R.id.topic_1);
        // The list must hold at least four topics, or get throws IndexOutOfBoundsException; later
        // entries are ignored. Each slot is passed type 4, and slot n receives entry n - 1.
        subTopic1 = new SubTopic(_Activity, dataList.get(0), subTopic1Layout, 4);

        subTopic2Layout = viewLayout.findViewById(R.id.topic_2);
        subTopic2 = new SubTopic(_Activity, dataList.get(1), subTopic2Layout, 4);

        subTopic3Layout = viewLayout.findViewById(R.id.topic_3);
        subTopic3 = new SubTopic(_Activity, dataList.get(2), subTopic3Layout, 4);

        subTopic4Layout = viewLayout.findViewById(R.id.topic_4);
        subTopic4 = new SubTopic(_Activity, dataList.get(3), subTopic4Layout, 4);
    }
}
