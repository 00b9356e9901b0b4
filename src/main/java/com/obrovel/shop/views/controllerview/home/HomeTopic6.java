/*
 * Inflates the home_topic_6 block and binds the first six Topic entries, in order, to
 * SubClassTopic tiles found by the ids topic_home_class1 to 6. Each tile shows a round image and a
 * title with optional colour, and a click opens that topic's jump target through JumpUtil.
 */
package com.obrovel.shop.views.controllerview.home;

import android.app.Activity;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.models.home.Topic;

import java.util.List;

public class HomeTopic6 {

    public View viewLayout;

    public View subTopic1Layout;
    public SubClassTopic subTopic1;

    public View subTopic2Layout;
    public SubClassTopic subTopic2;

    public View subTopic3Layout;
    public SubClassTopic subTopic3;

    public View subTopic4Layout;
    public SubClassTopic subTopic4;

    public View subTopic5Layout;
    public SubClassTopic subTopic5;

    public View subTopic6Layout;
    public SubClassTopic subTopic6;

    public List<Topic> dataList;

    public HomeTopic6(Activity _Activity, List<Topic> _dataList) {
        dataList = _dataList;
        viewLayout = View.inflate(_Activity, R.layout.home_topic_6, null);
        subTopic1Layout = viewLayout.findViewById(R.id.topic_home_class1);
        // Entry n - 1 goes to slot n. The list must hold at least six topics, or one of these get
        // calls throws IndexOutOfBoundsException; anything past the sixth is ignored.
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

    }
}
