/*
 * Inflates the home_class layout and looks up four category slots, each with a clickable area, an
 * image and a name. The three arrays are parallel: index 0 to 3 maps to the layout's slots 1 to 4,
 * so callers fill and wire one slot by using the same index in each array.
 */
package com.obrovel.shop.view.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.shop.R;

public class HomeClassView
{
	public Context context;
	public View viewLayout;
	
	/**
	 * Each array has exactly four entries, all set in the constructor.
	 */
	public View[] clickLayouts;
	public ImageView[] imageViews;
	public TextView[] textViews;
	
	public HomeClassView(Context _context)
	{
		this.context = _context;
		this.viewLayout = View.inflate(this.context, R.layout.home_class, null);
		
		clickLayouts = new View[4];
		imageViews = new ImageView[4];
		textViews = new TextView[4];
		
		clickLayouts[0] = viewLayout.findViewById(R.id.home_class_1);
		clickLayouts[1] = viewLayout.findViewById(R.id.home_class_2);
		clickLayouts[2] = viewLayout.findViewById(R.id.home_class_3);
		clickLayouts[3] = viewLayout.findViewById(R.id.home_class_4);
		
		imageViews[0] = (ImageView) viewLayout.findViewById(R.id.home_class_image_1);
		imageViews[1] = (ImageView) viewLayout.findViewById(R.id.home_class_image_2);
		imageViews[2] = (ImageView) viewLayout.findViewById(R.id.home_class_image_3);
		imageViews[3] = (ImageView) viewLayout.findViewById(R.id.home_class_image_4);
		
		textViews[0] = (TextView) viewLayout.findViewById(R.id.home_class_name_1);
		textViews[1] = (TextView) viewLayout.findViewById(R.id.home_class_name_2);
		textViews[2] = (TextView) viewLayout.findViewById(R.id.home_class_name_3);
		textViews[3] = (TextView) viewLayout.findViewById(R.id.home_class_name_4);
	}
}
