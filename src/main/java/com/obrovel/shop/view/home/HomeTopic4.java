/*
 * Inflates home_topic_4 and builds four SubTopic objects, pairing areas topic_1 to topic_4 with
 * list entries 0 to 3 in order, keeping each area view and its wrapper in matching public fields.
 */
package com.obrovel.shop.view.home;

import android.app.Activity;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.model.Topic;

import java.util.List;

public class HomeTopic4
{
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
	
	public HomeTopic4(Activity _Activity, List<Topic> _dataList)
	{
		// Requires at least four entries, since get(3) otherwise throws IndexOutOfBoundsException;
		// any further entries are ignored.
		this.dataList = _dataList;
		this.viewLayout = View.inflate(_Activity, R.layout.home_topic_4, null);
		
		subTopic1Layout = this.viewLayout.findViewById(R.id.topic_1);
		subTopic1 = new SubTopic(_Activity, this.dataList.get(0), subTopic1Layout);
		
		subTopic2Layout = this.viewLayout.findViewById(R.id.topic_2);
		subTopic2 = new SubTopic(_Activity, this.dataList.get(1), subTopic2Layout);
		
		subTopic3Layout = this.viewLayout.findViewById(R.id.topic_3);
		subTopic3 = new SubTopic(_Activity, this.dataList.get(2), subTopic3Layout);
		
		subTopic4Layout = this.viewLayout.findViewById(R.id.topic_4);
		subTopic4 = new SubTopic(_Activity, this.dataList.get(3), subTopic4Layout);
	}
}
