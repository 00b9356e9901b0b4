/*
 * Binds a list of goods categories to home-screen rows, one row per GoodClass, reusing a
 * HomeTemplate3 holder kept in each row view's tag. A category whose banner has a non-empty image
 * shows the banner and three goods; any other category shows up to six goods. Taps on the banner,
 * header, product image and add-to-cart button open screens or change MainActivity state. A
 * successful add animates a dot toward the cart icon and runs iTask, which rebinds every row so
 * the cart badges update and broadcasts a cart-change action.
 */
package com.obrovel.shop.view.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.ixmenix.utils.ITask;
import com.ixmenix.utils.ImageCache;
import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.MyOnClickListener;
import com.ixmenix.utils.SysUtils;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.MainActivity;
import com.obrovel.shop.R;
import com.obrovel.shop.activity.FeedBackActivity;
import com.obrovel.shop.activity.LoginActivity;
import com.obrovel.shop.activity.VoucherActivity;
import com.obrovel.shop.activity.cart.CartsManager;
import com.obrovel.shop.activity.product.ProductDetailActivity;
import com.obrovel.shop.model.GoodClass;
import com.obrovel.shop.model.GoodInfo;
import com.obrovel.shop.model.PromotionProfit;
import com.obrovel.shop.newactivity.ZmdjWebViewActivity;
import com.obrovel.shop.view.ProfileController;
import com.obrovel.shop.view.product.AddCartAnim;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
	/**
	 * Replaced wholesale by setData; each entry becomes one row, so getCount equals its size.
	 */
	public List<GoodClass> goods_list;
	private MainActivity mainActivity;
	private CartsManager cartsManager;
	private int imageHeight = 0;
	
	public HomeAdapter(MainActivity _mainActivity) {
		this.mainActivity = _mainActivity;
		this.cartsManager = _mainActivity.myApp.cartsManager;
		goods_list = new ArrayList<GoodClass>();
		// Square image side: screen width minus the pixel value dipToPx gives for 40, split three
		// ways; with a width of 1080 and 120 for the margin this is (1080 - 120) / 3 = 320.
		this.imageHeight = (SysUtils.getDeviceWidth(mainActivity) - SysUtils.dipToPx(mainActivity,40.0F))/3;
		LogUtils.d("imageHeight=" + imageHeight);
	}

	/**
	 * Swaps the list reference only; rows change on screen after a later notifyDataSetChanged,
	 * such as the one iTask makes.
	 */
	public void setData(List<GoodClass> _goods_list) {
		goods_list = _goods_list;
	}

	@Override
	public int getCount() {
		return goods_list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Six goods slots by default; a banner with a non-empty image takes over the second row,
		// leaving three.
		int itemCount = 6;
		if (goods_list.get(position).class_banner != null && !goods_list.get(position).class_banner.image.equals(""))
			itemCount = 3 ;
		HomeTemplate3 homeTemplate3 = null;
		// Image heights are set only when the view is first inflated, and for every cell.
		// Recycled views keep the heights they already have.
		if (convertView == null) {
			convertView = View.inflate(mainActivity, R.layout.home_product_template3, null);
			homeTemplate3 = new HomeTemplate3(convertView);

			// 图片固定边长(= 单元格宽度)
			for(int i = 0; i < homeTemplate3.productViews.length; i++) {
				ViewGroup.LayoutParams lp = homeTemplate3.productViews[i].imgLayout.getLayoutParams();

				lp.height = this.imageHeight;
				homeTemplate3.productViews[i].imgLayout.setLayoutParams(lp);
			}

			convertView.setTag(homeTemplate3);
		} else {
			homeTemplate3 = (HomeTemplate3) convertView.getTag();
		}

		/* 类别信息层 */
		final GoodClass goodClass = goods_list.get(position);

		// Banner layout: the banner image is shown, the second row ll2 is hidden, and the tap
		// action depends on the banner's jump code.
		if (itemCount == 3){
			homeTemplate3.itemBanner.setVisibility(View.VISIBLE);

			// A new listener is attached on every bind so it captures this row's goodClass rather
			// than the one a recycled view showed before.
			homeTemplate3.itemBanner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Jump codes "0" to "5" are handled; any other code makes the tap do nothing.
					switch (goodClass.class_banner.jump){
						case "0":
							ToastBox.showBottom(mainActivity, goodClass.class_banner.extra_data.get("msg"));
							MobclickAgent.onEvent(mainActivity,"home_cate_none");
							break;
						case "1":
							Intent intent = new Intent(mainActivity, ZmdjWebViewActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if (!goodClass.class_banner.title.equals("")) {
								intent.putExtra("DATA_TITLE", goodClass.class_banner.title);
							}
							intent.putExtra("DATA_URL", goodClass.class_banner.extra_data.get("title"));
							// DATA_IS_NEED_LOGIN is true only when extra_data's need_login is
							// exactly "1"; a missing key or any other value gives false.
							if (goodClass.class_banner.extra_data.containsKey("need_login")){
								if ("1".equals(goodClass.class_banner.extra_data.get("need_login"))){
									intent.putExtra("DATA_IS_NEED_LOGIN", true);
								}
								else{
									intent.putExtra("DATA_IS_NEED_LOGIN", false);
								}
							}
							else{
								intent.putExtra("DATA_IS_NEED_LOGIN", false);
							}
							mainActivity.startActivity(intent);
							mainActivity.overridePendingTransition(R.anim.in_from_right,
									R.anim.out_staying);
							MobclickAgent.onEvent(mainActivity,"home_cate_webview");
							break;
						case "2":
							// The category id is stored on MainActivity before the switch to
							// fragment index 1, so it is already in place when that switch
							// happens.
							mainActivity.sort_fragment_stc_id = goodClass.class_banner.extra_data.get("stc_id");
							mainActivity.setCurrentFragment(1);
							MobclickAgent.onEvent(mainActivity,"home_cate_goods");
							break;
						case "3":
							Intent intentOpinion = new Intent(v.getContext(), FeedBackActivity.class);
							mainActivity.startActivity(intentOpinion);
							MobclickAgent.onEvent(mainActivity,"home_cate_feedback");
							break;
						case "4":
							Intent intentHelp = new Intent(mainActivity, ZmdjWebViewActivity.class);
							intentHelp.putExtra("DATA_URL", "http://static.shop.example/faq.html");
							intentHelp.putExtra("DATA_TITLE", "帮助手册");
							mainActivity.startActivity(intentHelp);
							MobclickAgent.onEvent(mainActivity,"home_cate_help");
							break;
						case "5":
							ProfileController mProfileController = new ProfileController(mainActivity.getApplicationContext(), new Handler());
							if (mProfileController.isLogin()) {
								Intent i = new Intent(mainActivity, VoucherActivity.class);
								mainActivity.startActivity(i);
							} else {
								Intent i = new Intent(mainActivity, LoginActivity.class);
								// With a null Handler, onReceiveResult runs directly on the thread
								// that calls send. Only RESULT_OK leads on to the voucher screen;
								// any other code leaves the user where they are.
								ResultReceiver mResultReceiver = new ResultReceiver(null) {
									@Override
									protected void onReceiveResult(int resultCode, Bundle resultData) {
										if (resultCode == Activity.RESULT_OK) {
											Intent i = new Intent(mainActivity,
													VoucherActivity.class);
											mainActivity.startActivity(i);
										}
									}
								};
								i.putExtra("result_receiver", mResultReceiver);
								i.putExtra("title", "为方便您查看个人信息，请验证手机");
								mainActivity.startActivity(i);
							}
							break;
					}
				}
			});

			homeTemplate3.ll2.setVisibility(View.GONE);

			ImageCache.loadImage(goodClass.class_banner.image, homeTemplate3.itemBanner, R.drawable.ic_launcher);
		} else{
			// The six-slot state is set explicitly because a recycled view may come from a banner
			// row with ll2 hidden.
			homeTemplate3.itemBanner.setVisibility(View.GONE);
			homeTemplate3.ll2.setVisibility(View.VISIBLE);
		}

		// 类别名称
		homeTemplate3.template3_title.setText(goodClass.stc_name);

		// Tapping the header opens fragment index 1 for this category's own stc_id, the same route
		// as banner jump "2" but without the banner's extra data.
		homeTemplate3.top_layout.setOnClickListener(new View.OnClickListener() {
			public void  onClick(View arg0){
				// 调用分类
				mainActivity.sort_fragment_stc_id = goodClass.stc_id;
				mainActivity.setCurrentFragment(1);
			}
		});


		/* 商品信息层 */
		for(int i = 0; i < itemCount; i++)  {
			ProductView productView = homeTemplate3.productViews[i];
			if (i < goodClass.goods_list.size()) {
				final GoodInfo goodInfo = goodClass.goods_list.get(i);
				productView.view.setVisibility(View.VISIBLE);

                ImageCache.loadImage(goodInfo.goods_image, productView.img,
                        R.drawable.product_small_default);

				productView.name.setText(goodInfo.goods_name);
				productView.price.setText("¥"+goodInfo.goods_price);

				// Old price and the special-offer marker appear only when the two price strings
				// differ, compared as text, so "10" and "10.00" count as different. Price "9.9"
				// with market "12" shows ¥12 and the marker; market "150" hides the old price but
				// still shows the marker.
				if (!goodInfo.goods_price.equals(goodInfo.goods_marketprice)) {
					if(!TextUtils.isEmpty(goodInfo.goods_marketprice)) {
						double tmpMarketPrice = 0;

						try {
							// An unparsable market price leaves tmpMarketPrice at 0, which is
							// below 100, so the raw text is still shown.
							tmpMarketPrice = Double.parseDouble(goodInfo.goods_marketprice);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if(tmpMarketPrice < 100) {
							productView.oldPrice.setVisibility(View.VISIBLE);
							productView.oldPrice.setText("¥"+goodInfo.goods_marketprice);
						} else {
							productView.oldPrice.setVisibility(View.GONE);
						}
					} else {
						productView.oldPrice.setVisibility(View.GONE);
					}

					productView.tejiaImg.setVisibility(View.VISIBLE);
				} else {
					productView.oldPrice.setVisibility(View.GONE);
					productView.tejiaImg.setVisibility(View.GONE);
				}


				// The detail screen receives this goods item serialised to JSON by Jackson under
				// JSON_DATA.
				productView.img.setOnClickListener(new MyOnClickListener() {
					@Override
					protected void myOnClick(View arg0) {
						Intent intent = new Intent(mainActivity, ProductDetailActivity.class);
						intent.putExtra("JSON_DATA",
								Jackson.toJson(goodInfo));
						mainActivity.startActivity(intent);
					}
				});

				//设置购物车中对应的商品数量
				int count = cartsManager.getCountByGoodsId(goodInfo.goods_id);
				// The badge shows how many of this goods item are in the cart and hides at zero;
				// it stays current because iTask rebinds rows after each add.
				if (count > 0) {
					productView.num.setVisibility(View.VISIBLE);
					productView.num.setText(Integer.toString(count));
				} else {
					productView.num.setVisibility(View.GONE);
				}
				
				//显示促销
				int profit_list_size = goodInfo.profit_list.size();

				// Promotion slots run from 0 to itemCount - 2: five in the six-slot layout, two in
				// the banner layout. Promotions fill slots in order and leftover slots are GONE;
				// with no promotions every slot is INVISIBLE, so the space is kept.
				if (profit_list_size > 0){
					for(int j = 0; j < itemCount-1; j++){
						if (profit_list_size > j){
							PromotionProfit promotionProfit = goodInfo.profit_list.get(j);
							productView.promotionTextViews[j].setVisibility(View.VISIBLE);
							productView.promotionTextViews[j].setText(promotionProfit.title);
							// A bad colour string is caught here, leaving the title shown with
							// whatever colours the view already had.
							try {
								productView.promotionTextViews[j].setTextColor(Color.parseColor(promotionProfit.t_fg));
								// mutate gives this view its own drawable, so recolouring it does
								// not change other views that share the same background resource.
								GradientDrawable myGrad = (GradientDrawable)productView.promotionTextViews[j].getBackground().mutate();
								myGrad.setColor(Color.parseColor(promotionProfit.t_bg));
							}  catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							productView.promotionTextViews[j].setVisibility(View.GONE);
						}
					}
				} else {
					for(int j = 0; j < itemCount-1; j++){
						productView.promotionTextViews[j].setVisibility(View.INVISIBLE);
					}
				}


				productView.addCart.setOnClickListener(new View.OnClickListener()  {	
					@Override
					public void onClick(View v) {
						// Nothing happens unless addGoodsInfo returns true. On success the dot
						// animation runs only on API 11 or later, moving from the button's window
						// position to the cart icon's, and iTask refreshes the list either way.
						if(cartsManager.addGoodsInfo(goodInfo)) {
							if(mainActivity.getCartImageView()!=null) {
								if ( Build.VERSION.SDK_INT >= 11){
									ImageView animView = new ImageView(mainActivity.getApplicationContext());
									animView.setImageResource(R.drawable.shoppage_icon_shopcart_dot);
									int[] startLocation = new int[2];
									v.getLocationInWindow(startLocation);
									int[] endLocation = new int[2];
									mainActivity.getCartImageView().getLocationInWindow(endLocation);
									new AddCartAnim(mainActivity).setAnim(animView, startLocation , endLocation);
								}
							} else {
								ToastBox.showBottom(mainActivity, "cartImageView = null");
							}

							iTask.execute();
						}
					}	 
				 });
			} else {
				// Slots past the category's goods count are made INVISIBLE, not GONE, so they
				// still take up space and the grid keeps its shape.
				productView.view.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}
	

	/**
	 * Refresh hook run after a successful add: notifyDataSetChanged makes getView run again so
	 * badges show the new counts, and the broadcast tells other receivers the cart changed.
	 * execute(String) does nothing.
	 */
	public ITask iTask = new ITask() {
		@Override
		public void execute() {
			if (mainActivity != null) {
				notifyDataSetChanged();// 刷新数据
				mainActivity.sendBroadcast(new Intent(
						"com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
			}
		}
		@Override
		public void execute(String value) {

		}
	};
}
