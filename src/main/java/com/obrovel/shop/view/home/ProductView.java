/*
 * Holds references to the child views of one product item, so callers can fill them without
 * repeated lookups. The constructor finds every view by id and styles the old price as struck
 * through.
 */
package com.obrovel.shop.view.home;

import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;

public class ProductView {
	public View view;
	public ImageView img; 
	public ImageView tejiaImg; 
	public FrameLayout imgLayout;
	public LinearLayout promotionLayout;
	public TextView[] promotionTextViews;
	public TextView num;
	public TextView name;
	public TextView price;
	public TextView oldPrice;
	public ImageView addCart;
	
	public ProductView(View _view){
		this.view = _view;
		img = (ImageView)_view.findViewById(R.id.product_img);
		tejiaImg = (ImageView)_view.findViewById(R.id.product_tejia_img);
		imgLayout = (FrameLayout)_view.findViewById(R.id.product_img_layout);
		promotionLayout = (LinearLayout)_view.findViewById(R.id.promotion_layout);
		// Fixed at five slots, matching promotion_textview1 to promotion_textview5, so index i
		// holds view number i+1.
		promotionTextViews = new TextView[5];
		promotionTextViews[0] = (TextView)_view.findViewById(R.id.promotion_textview1);
		promotionTextViews[1] = (TextView)_view.findViewById(R.id.promotion_textview2);
		promotionTextViews[2] = (TextView)_view.findViewById(R.id.promotion_textview3);
		promotionTextViews[3] = (TextView)_view.findViewById(R.id.promotion_textview4);
		promotionTextViews[4] = (TextView)_view.findViewById(R.id.promotion_textview5);
		num = (TextView)_view.findViewById(R.id.product_cart_num);
		name = (TextView)_view.findViewById(R.id.product_name);
		price = (TextView)_view.findViewById(R.id.product_price);
		oldPrice = (TextView)_view.findViewById(R.id.product_old_price);
		addCart = (ImageView)_view.findViewById(R.id.product_add_cart);
		// setFlags replaces the whole flag set with only the strike-through flag, which clears
		// anti-aliasing. The next line must run after it to turn anti-aliasing back on; swapping
		// the two would lose the smoothing.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		oldPrice.getPaint().setAntiAlias(true);//抗锯齿
	}
}
