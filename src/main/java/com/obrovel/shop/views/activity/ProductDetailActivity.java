/*
 * Shows one product's details: the product passed in as JSON is refetched from GoodsApi by goods
 * id and cooperater id, then drawn by refreshUI, which is also the point where the click listeners
 * get attached. Quantity buttons change the app-wide myApp.cartsManager, and every count refresh
 * reads back from it. The favourite toggle calls ProfileApi and flips isCollect only after the
 * server confirms. Cart changes are broadcast so other screens can refresh, and this screen
 * listens for the same broadcast. init must run initView before initData and onReload, because
 * both of those touch the views.
 */
package com.obrovel.shop.views.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.SysUtils;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.api.GoodsApi;
import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.util.GoodsPriceUtil;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.controllerview.function.ActivitiesView;
import com.obrovel.shop.views.customview.scroll.ObservableScrollView;
import com.obrovel.shop.views.customview.scroll.ScrollViewListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情界面
 */
public class ProductDetailActivity extends BasicActivity implements View.OnClickListener {

	private ImageView productDetailReduce;
	private TextView productDetailNum;
	private ImageView productDetailAdd;
	private TextView productDetailMinNum;
	private TextView productDetailNoStorage;
	private TextView productDetailBottomCart;
	private TextView productDetailBottomCartCount;
	private RelativeLayout productDetailTop;
	private LinearLayout productDetailTopBackLayout;
	private ImageView productDetailTopCloseIcon;
	private ObservableScrollView productDetailMiddle;
	private ImageView productDetailImg;
	private TextView productDetailName;			// 商品名称
	private TextView productSellTime;			// 可售日期
	private TextView productDetailPrice;		// 商品价格
	private TextView productDetailUnit;			// 商品单位
	private TextView productDetailMarketPrice;	// 商品市场价格
	private View productDetailPromotionLine;
	private TextView productDetailDesc;			// 商品描述
	private View productDetailDescLine;
	private View productDetailTopLine;

	private TextView activitiesTip;
	private ActivitiesView activitiesView;
	/**
	 * Scroll offset at which the header reaches full opacity. The fading band in the scroll
	 * listener is used only when this exceeds 220.
	 */
	private int yDistance = 0;
	private RadioButton collect;
	/**
	 * Confirmed favourite state, as last set from the server's my_favorite or from a successful
	 * add or cancel request; the radio button is redrawn from it.
	 */
	private boolean isCollect=false;

	/**
	 * Product shown on this screen: first parsed from the intent extra, then replaced by the
	 * fetched detail. It is null when the extra is missing or cannot be parsed.
	 */
	private GoodInfo goodInfo;

	/**
	 * Optional receiver from the caller; finish reports RESULT_OK through it.
	 */
	ResultReceiver mResultReceiver;

	@Override
	public View onCreateView() {
		View contentView = getLayoutInflater().inflate(R.layout.page_product_detail, null);
		return contentView;
	}

	@Override
	protected void init() {
		initView();
		initData();
		onReload();
	}

	@Override
	protected void onReload() {
		// Without the product passed in from the intent there is no id to fetch, so no request is
		// made.
		if (goodInfo!=null) {
			showLoading();
			GoodsApi.getGoodsDetailInfo(this, goodInfo.goods_id, goodInfo.cooperater_id, new Response.Listener<GoodInfo>() {
				@Override
				public void onResponse(GoodInfo response) {
					showDataLayout();
					// Only a response with code 0 replaces goodInfo and redraws the screen. Any
					// other code keeps the old data and shows the server message, and the data
					// layout stays visible.
					if (response != null  && response.code == 0) {
						goodInfo=response;
						refreshUI();
					} else if (response != null) {
						ToastBox.showBottom(ProductDetailActivity.this, response.msg);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network or parse failure switches the page to the error layout.
					showErrorLayout();
				}
			});
		}
	}

	private void initData() {
		// 获取商品详情
		goodInfo = Jackson.toObject(getIntent().getStringExtra("JSON_DATA"), GoodInfo.class);
		// The result receiver is optional, so the cast is done only when the extra is present.
		Parcelable objResultReceiver = getIntent().getParcelableExtra("result_receiver");
		if (objResultReceiver != null) {
			mResultReceiver = (ResultReceiver) objResultReceiver;
		}
		// Fills in the cart badge before the detail arrives, using the product parsed from the
		// intent.
		updateCartCount();
		// Registered here and unregistered in onDestroy, so cart changes made on other screens
		// update this one while it exists.
		registReceiver(true);
	}

	private void initView() {
		productDetailReduce = (ImageView) findViewById(R.id.product_detail_reduce);
		productDetailNum = (TextView) findViewById(R.id.product_detail_num);
		productDetailAdd = (ImageView) findViewById(R.id.product_detail_add);
		productDetailMinNum = (TextView) findViewById(R.id.product_detail_min_num);
		productDetailNoStorage = (TextView) findViewById(R.id.product_detail_no_storage);
		productDetailBottomCart = (TextView) findViewById(R.id.product_detail_bottom_cart);
		productDetailBottomCartCount = (TextView) findViewById(R.id.product_detail_bottom_cart_count);

		productDetailMiddle = (ObservableScrollView) findViewById(R.id.product_detail_middle);

		productDetailMiddle.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Near the top (offset 220 or less), the header bar is hidden and only the
				// floating close icon shows.
				if (y<=220) {
					productDetailTop.setVisibility(View.GONE);
					productDetailTopLine.setVisibility(View.GONE);
					productDetailTopCloseIcon.setVisibility(View.VISIBLE);
				} else if (y<yDistance) {
					productDetailTop.setVisibility(View.VISIBLE);
					productDetailTopLine.setVisibility(View.GONE);
					productDetailTopCloseIcon.setVisibility(View.GONE);
					// 设置透明度
					float alpha = 255.0F*y/yDistance;
					productDetailTop.getBackground().setAlpha((int)alpha);
				} else {
					productDetailTop.setVisibility(View.VISIBLE);
					productDetailTopLine.setVisibility(View.VISIBLE);
					productDetailTopCloseIcon.setVisibility(View.GONE);
					// 设置透明度
					productDetailTop.getBackground().setAlpha(255);
				}
			}
		});

		productDetailImg = (ImageView) findViewById(R.id.product_detail_img);
		productSellTime = (TextView) findViewById(R.id.product_sell_time);
		productDetailName = (TextView) findViewById(R.id.product_detail_name);
		productDetailPrice = (TextView) findViewById(R.id.product_detail_price);
		productDetailUnit = (TextView) findViewById(R.id.product_detail_unit);
		productDetailMarketPrice = (TextView) findViewById(R.id.product_detail_market_price);
		productDetailPromotionLine = findViewById(R.id.product_detail_promotion_line);
		productDetailDesc = (TextView) findViewById(R.id.product_detail_desc);
		productDetailDescLine = findViewById(R.id.product_detail_desc_line);

		productDetailTop = (RelativeLayout) findViewById(R.id.product_detail_top);

		// A solid colour background is set so the scroll listener has a drawable whose alpha it
		// can change.
		productDetailTop.setBackgroundColor(Color.WHITE);

		productDetailTopBackLayout = (LinearLayout) findViewById(R.id.product_detail_back_layout);
		productDetailTopCloseIcon = (ImageView) findViewById(R.id.product_detail_top_close_icon);
		productDetailTopLine = findViewById(R.id.product_detail_top_line);

		collect = (RadioButton) findViewById(R.id.radio_product_detail_collect);
		activitiesTip = (TextView) findViewById(R.id.tv_product_activities_tip);
		activitiesView = (ActivitiesView)findViewById(R.id.av_product);

		// 图片高度设为设备屏幕宽度
		ViewGroup.LayoutParams lp = productDetailImg.getLayoutParams();
		// Setting the height to the screen width makes the image area square when it spans the
		// full width.
		lp.height = SysUtils.getDeviceWidth(this);
		productDetailImg.setLayoutParams(lp);
	}

	private void refreshUI() {
		MyGlide.loadCompressImage(this, goodInfo.goods_image_big, productDetailImg, R.drawable.product_big_default, 300, 300);

		productDetailName.setText(goodInfo.goods_name);
		if (TextUtils.isEmpty(goodInfo.goods_desc)) {
			productDetailDescLine.setVisibility(View.GONE);
		}else {
			productDetailDescLine.setVisibility(View.VISIBLE);
		}
		productDetailDesc.setText(goodInfo.goods_desc);
		// The price gets a currency sign and a space in front; a price of 12.5 shows as "¥ 12.5".
		productDetailPrice.setText("\u00A5 " + goodInfo.goods_price);
		if (TextUtils.isEmpty(goodInfo.goods_unit)) {
			productDetailUnit.setText("");
		}else {
			// A unit of "kg" shows as "/kg" after the price. An empty or null unit clears the text
			// so no slash is left behind.
			productDetailUnit.setText("/"+goodInfo.goods_unit);
		}
		productDetailMarketPrice.setText("\u00A5 " + goodInfo.goods_marketprice);
		// 市场价格
		productDetailMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);   
		productDetailMarketPrice.getPaint().setAntiAlias(true);//抗锯齿
		if (GoodsPriceUtil.isSalePrice(goodInfo.goods_price, goodInfo.goods_marketprice)) {
			productDetailMarketPrice.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE instead of GONE keeps the market price's space in the layout.
			productDetailMarketPrice.setVisibility(View.INVISIBLE);
		}

		// Only a null label list hides the promotion block. An empty list still shows it.
		if (goodInfo.discount_labels != null) {
			productDetailPromotionLine.setVisibility(View.VISIBLE);
			activitiesView.setVisibility(View.VISIBLE);
			activitiesTip.setVisibility(View.VISIBLE);
			activitiesView.setActivities(goodInfo.discount_labels);
		} else {
			productDetailPromotionLine.setVisibility(View.GONE);
			activitiesView.setVisibility(View.GONE);
			activitiesTip.setVisibility(View.GONE);
		}

		// 最少购买
		if (goodInfo.goods_min_ordernum > 1) {
			// A minimum order above 1 shows as count plus unit plus "起售". For example, 5 with unit
			// "kg" gives "5kg起售"; a minimum of 1 or less shows nothing.
			productDetailMinNum.setText(goodInfo.goods_min_ordernum + (TextUtils.isEmpty(goodInfo.goods_unit) ? "" : goodInfo.goods_unit) + "起售");
		} else {
			productDetailMinNum.setText("");
		}


		productSellTime.setVisibility(View.GONE);

		// State 100 is the not-on-sale-time case: the quantity controls are hidden and the notice
		// text is shown instead.
		if (goodInfo.goods_state == 100) {	// 如果不在可售时间
			productDetailReduce.setVisibility(View.GONE);
			productDetailNum.setVisibility(View.GONE);
			productDetailAdd.setVisibility(View.GONE);
			productDetailMinNum.setVisibility(View.GONE);

			productDetailNoStorage.setVisibility(View.VISIBLE);
			productDetailNoStorage.setText("不在可售时间");
		} else {
			productDetailReduce.setVisibility(View.VISIBLE);
			productDetailAdd.setVisibility(View.VISIBLE);
			productDetailMinNum.setVisibility(View.VISIBLE);

			productDetailNoStorage.setVisibility(View.GONE);
		}


		// Runs after the state branch so the reduce button's visibility follows the product's
		// current cart count.
		updateReduceState();
		// A my_favorite value other than 0 or 1 leaves isCollect as it was.
		if(goodInfo.my_favorite==0){
			isCollect=false;
		}else if(goodInfo.my_favorite==1){
			isCollect=true;
		}
		setCollectState();
		
		productDetailReduce.setOnClickListener(this);
		productDetailAdd.setOnClickListener(this);
		productDetailBottomCart.setOnClickListener(this);
		productDetailTopCloseIcon.setOnClickListener(this);
		productDetailTopBackLayout.setOnClickListener(this);
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Puts back the checked state the click itself changed, so the button keeps
				// showing the confirmed state while the request runs.
				collect.setChecked(isCollect);
				Map<String, String> params = new HashMap<String, String>();
				params.put("goods_id", goodInfo.goods_id);
				
				doCollectState();
				// Not yet a favourite means add; otherwise cancel. isCollect is only flipped in
				// finishCollect after a success.
				if(!isCollect){
					ProfileApi.addCollect(ProductDetailActivity.this, params, new Response.Listener<ROResp>() {
						@Override
						public void onResponse(ROResp response) {
							if (response != null  && response.code==0) {
								ToastBox.showBottom(ProductDetailActivity.this,"添加成功");
								finishCollect(true);
							} else {
								if (response != null) {
									ToastBox.showBottom(ProductDetailActivity.this, response.msg);
								}
								stopLoading();
								collect.setEnabled(true);
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A transport failure goes through finishCollect(false), which keeps
							// the state and shows the network toast but still broadcasts.
							finishCollect(false);
						}
					});
				}else{
					ProfileApi.cancelCollect(ProductDetailActivity.this, params, new Response.Listener<ROResp>() {
						@Override
						public void onResponse(ROResp response) {
							if (response != null  && response.code==0) {
								ToastBox.showBottom(ProductDetailActivity.this,"取消成功");
								finishCollect(true);
							} else {
								if (response != null) {
									ToastBox.showBottom(ProductDetailActivity.this, response.msg);
								}
								stopLoading();
								collect.setEnabled(true);
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							finishCollect(false);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Shows loading and disables the button, so a second tap cannot start another request before
	 * this one returns.
	 */
	private void doCollectState() {
		showLoading();
		collect.setEnabled(false);
	}

	/**
	 * Ends a favourite request. On success it flips isCollect, redraws the button, and in both
	 * cases tells listeners that user info changed.
	 */
	private void finishCollect(boolean isSuccess) {
		stopLoading();
		collect.setEnabled(true);
		if(isSuccess){
			isCollect = !isCollect;
		}else{
			ToastBox.showBottom(this, "请求失败,请检查网络~");
		}
		setCollectState();

		// 通知用户信息已变化
		Intent intent = new Intent("com.obrovel.shop.ACTION_USER_INFO_CHANGE");
		sendBroadcast(intent);
	}


	private void setCollectState() {
		if (isCollect) {
			collect.setChecked(true);
			collect.setTextColor(getResources().getColor(R.color.textcolor_radio_sele));
		}else {
			collect.setChecked(false);
			collect.setTextColor(getResources().getColor(R.color.textcolor_radio_normal));
		}
	}

	@Override
	public void onClick(View v) {
		// Add and reduce go through the shared cart manager, and the display refreshes only when
		// the manager reports a change.
		if (v == productDetailReduce) {
			if (myApp.cartsManager.reduceGoodsInfo(goodInfo)) {
				updateCartCount();
			}
		} else if (v == productDetailAdd) {
			if (myApp.cartsManager.addGoodsInfo(goodInfo)) {
				updateCartCount();
			}
		} else if (v == productDetailBottomCart) {
			Intent intent = new Intent(getApplicationContext(), CartActivity.class);
			startActivity(intent);
		} else if (v == productDetailTopCloseIcon) {
			finish(true);
		} else if (v == productDetailTopBackLayout) {
			finish(true);
		}
	}

	/**
	 * Redraws the cart badge, this product's quantity and the reduce button from the cart manager,
	 * then broadcasts the change to other screens.
	 */
	private void updateCartCount() {
		int count = myApp.cartsManager.getTotalCount();
		// 更新购物车商品总数
		if (count == 0) {	// 商品数量为0
			productDetailBottomCartCount.setVisibility(View.GONE);
			// 更新购物车图标
			productDetailBottomCart.setBackgroundResource(R.drawable.ic_product_detail_cart_gray);
			// An empty cart gets the grey icon and the button is disabled, so the cart page cannot
			// be opened with nothing in it.
			productDetailBottomCart.setEnabled(false);
		} else {	// 有商品
			productDetailBottomCartCount.setVisibility(View.VISIBLE);
			productDetailBottomCartCount.setText(Integer.toString(count));
			// 更新购物车图标
			productDetailBottomCart.setBackgroundResource(R.drawable.ic_product_detail_cart_green);
			productDetailBottomCart.setEnabled(true);
		}

		// 如果存在当前商品
		if (goodInfo != null) {
			int productCount = myApp.cartsManager.getCountByGoodsId(goodInfo.goods_id, goodInfo.cooperater_id);
			// A zero quantity hides the number between the minus and plus buttons.
			if (productCount == 0) {
				// 隐藏商品数量TextView
				productDetailNum.setVisibility(View.GONE);
			} else {
				productDetailNum.setVisibility(View.VISIBLE);
				productDetailNum.setText(String.valueOf(productCount));
			}
		}

		updateReduceState();

		Intent intent = new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE");
		sendBroadcast(intent);
	}

	/**
	 * Handles cart-change broadcasts, including the ones updateCartCount sends itself.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateCartCount2();
		}
	};

	/**
	 * Does the same refresh as updateCartCount but sends no broadcast, so receiving a cart change
	 * never sends another one.
	 */
	private void updateCartCount2() {
		int count = myApp.cartsManager.getTotalCount();
		// 更新购物车商品总数
		if (count == 0) {	// 商品数量为0
			productDetailBottomCartCount.setVisibility(View.GONE);
			// 更新购物车图标
			productDetailBottomCart.setBackgroundResource(R.drawable.ic_product_detail_cart_gray);
			productDetailBottomCart.setEnabled(false);
		} else {	// 有商品
			productDetailBottomCartCount.setVisibility(View.VISIBLE);
			productDetailBottomCartCount.setText(Integer.toString(count));
			// 更新购物车图标
			productDetailBottomCart.setBackgroundResource(R.drawable.ic_product_detail_cart_green);
			productDetailBottomCart.setEnabled(true);
		}

		// 如果存在当前商品
		if (goodInfo != null) {
			int productCount = myApp.cartsManager.getCountByGoodsId(goodInfo.goods_id, goodInfo.cooperater_id);
			if (productCount == 0) {
				// 隐藏商品数量TextView
				productDetailNum.setVisibility(View.GONE);
			} else {
				productDetailNum.setVisibility(View.VISIBLE);
				productDetailNum.setText(String.valueOf(productCount));
			}
		}

		updateReduceState();
	}

	/**
	 * The reduce button is INVISIBLE, not GONE, at zero quantity so the plus button keeps its
	 * position. Nothing changes while goodInfo is null.
	 */
	private void updateReduceState() {
		if (goodInfo != null) {	// 如果存在当前商品
			int goodsNum = myApp.cartsManager.getCountByGoodsId(goodInfo.goods_id, goodInfo.cooperater_id);
			if (goodsNum > 0) {
				productDetailReduce.setVisibility(View.VISIBLE);
			} else {
				productDetailReduce.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void finish() {
		// The caller is notified through the receiver before the activity closes, with an empty
		// bundle.
		if (mResultReceiver != null) {
			Bundle bundle = new Bundle();
			mResultReceiver.send(Activity.RESULT_OK, bundle);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in initData.
		registReceiver(false);
	}

	private void registReceiver(boolean regist) {
		if (regist) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE");
			registerReceiver(mReceiver, intentFilter);
		} else {
			unregisterReceiver(mReceiver);
		}
	}
}
