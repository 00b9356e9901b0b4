/*
 * Holds the looked-up views of one home_product_template3 row so HomeAdapter can store it as the
 * row's tag and skip lookups when the row is reused. It gathers six ProductView slots, the header
 * area and title, the banner image and the second-row container ll2.
 */
package com.obrovel.shop.view.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.shop.R;

public class HomeTemplate3 {
	public ProductView[] productViews;
	public RelativeLayout top_layout;
	public TextView template3_title;
	
	public ImageView itemBanner;
	public LinearLayout ll2;
	
	public HomeTemplate3(View _view) {
		// Index 0 to 5 matches template3_product_1 to 6; in banner mode HomeAdapter fills only
		// indexes 0 to 2.
		productViews = new ProductView[6];
		productViews[0] = new ProductView(
				_view.findViewById(R.id.template3_product_1));
		productViews[1] = new ProductView(
				_view.findViewById(R.id.template3_product_2));
		productViews[2] = new ProductView(
				_view.findViewById(R.id.template3_product_3));
		productViews[3] = new ProductView(
				_view.findViewById(R.id.template3_product_4));
		productViews[4] = new ProductView(
				_view.findViewById(R.id.template3_product_5));
		productViews[5] = new ProductView(
				_view.findViewById(R.id.template3_product_6));

		top_layout = (RelativeLayout) _view.findViewById(R.id.template3_top_layout);
		template3_title = (TextView) _view.findViewById(R.id.template3_title);
		
		itemBanner = (ImageView) _view.findViewById(R.id.iv_template3_banner);
		ll2 = (LinearLayout) _view.findViewById(R.id.ll_template3_raw2);
	}
}
