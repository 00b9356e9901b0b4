/*
 * Inflates the home_topic_2 layout and wraps its topic_1 and topic_2 areas in SubTopic objects
 * built from the first two entries of the given list.
 */
package com.obrovel.shop.view.home;

import android.app.Activity;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.model.Topic;

import java.util.List;

public class HomeTopic2
{
	public View viewLayout;
	
	public View subTopic1Layout;
	public SubTopic subTopic1;
	
	public View subTopic2Layout;
	public SubTopic subTopic2;
	
	public List<Topic> dataList;
	
	public HomeTopic2(Activity _Activity, List<Topic> _dataList)
	{
		// The list must hold at least two entries or get throws IndexOutOfBoundsException; entries
		// beyond the second are ignored.
		this.dataList = _dataList;
		this.viewLayout = View.inflate(_Activity, R.layout.home_topic_2, null);
		
		subTopic1Layout = this.viewLayout.findViewById(R.id.topic_1);
		subTopic1 = new SubTopic(_Activity, this.dataList.get(0), subTopic1Layout);
		
		subTopic2Layout = this.viewLayout.findViewById(R.id.topic_2);
		subTopic2 = new SubTopic(_Activity, this.dataList.get(1), subTopic2Layout);
	}
}
