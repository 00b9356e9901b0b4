/*
 * Wraps an already-inflated product list item: it looks up the child views once, fills them from a
 * GoodInfo, and wires the quantity buttons to the cart. loadDatas must run before any click can
 * work, because bindData and the listeners read the cartsManager and goodInfo stored there.
 * Calling loadDatas again rebinds the same views to a new item. Add and reduce go through
 * CartsManager and notify the UpdateListener only when the manager reports a change. Visibility of
 * the price, the stepper, the promotion tags and the minimum-order hint is decided separately for
 * each bound item.
 */
package com.obrovel.shop.views.controllerview.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmenix.utils.Jackson;
import com.obrovel.shop.R;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.temp.PromotionProfit;
import com.obrovel.shop.util.GoodsPriceUtil;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.activity.ProductDetailActivity;

public class GoodsView {
	private boolean hasChild = false;
	private boolean isShowPromotion = false;
	private UpdateListener listener;
	
	/**
	 * Raised after a successful add or reduce so the owner can redraw counts or totals.
	 */
	public static interface UpdateListener{
		public void onChanged();
	}
	
	//判断是不是AI页面，用于处理AI的点击事件跳转
	public void processAI(int _is_AI)
	{
		// Only the value 2 changes anything. It forces the price and quantity areas visible and
		// replaces the item's click handler with one that opens the product detail screen. Any
		// other value leaves the view untouched.
		if(_is_AI == 2)
		{
			numContainer.setVisibility(View.VISIBLE);
			priceLayout.setVisibility(View.VISIBLE);
			view.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mActivity,ProductDetailActivity.class);
					// The product is sent as a JSON string under the JSON_DATA key. It is read
					// when the click happens, so the item sent is whichever one loadDatas bound
					// last.
					intent2.putExtra("JSON_DATA", Jackson.toJson(goodInfo));
					mActivity.startActivity(intent2);
				}
			});
		}
	}

	public View view;
	private Activity mActivity;
	public ImageView image;
	public TextView name;//商品名
	public RelativeLayout priceLayout;//价格和加减数量的父布局
	public View promotionLayout;//价格下面的促销容器
	public TextView describ;
	public TextView[] promotionTextViews;//促销内容, 目前最多有5个促销信息
	public TextView price;//零售价
	public TextView unit;//单位
	public TextView oldPrice;//市场价
	public TextView minSaleNum;
	public TextView minSaleNumDesc;
	public ImageView reduce;//数量减
	public ImageView add;//数量加
	public TextView num;//数量
	//商品信息下部容器
	public LinearLayout infoContainer;
	public LinearLayout numContainer;
	//展示优惠券标题的text view
	public TextView voucherTip;
	//不在可售时间时显示提示
	public TextView noStorage;
	
	public GoodsView(View _view,Activity _activity){
		this.view = _view;
		this.mActivity = _activity;
		initView();
	}
	
	private void initView() {
		image = (ImageView)view.findViewById(R.id.image);
		name = (TextView)view.findViewById(R.id.name);
		promotionLayout = view.findViewById(R.id.product_promotion);
		priceLayout = (RelativeLayout) view.findViewById(R.id.price_layout);
		// The array has a fixed five slots; bindData fills at most five tags and never indexes
		// past 4.
		promotionTextViews = new TextView[5];
		promotionTextViews[0] = (TextView) view.findViewById(R.id.promotion_textview1);
		promotionTextViews[1] = (TextView)view.findViewById(R.id.promotion_textview2);
		promotionTextViews[2] = (TextView)view.findViewById(R.id.promotion_textview3);
		promotionTextViews[3] = (TextView)view.findViewById(R.id.promotion_textview4);
		promotionTextViews[4] = (TextView)view.findViewById(R.id.promotion_textview5);
		describ = (TextView) view.findViewById(R.id.tv_good_info_child_describe);
		price = (TextView)view.findViewById(R.id.price);
		unit = (TextView)view.findViewById(R.id.unit);
		oldPrice = (TextView)view.findViewById(R.id.old_price);
		minSaleNum = (TextView)view.findViewById(R.id.min_sale_num);
		minSaleNumDesc = (TextView)view.findViewById(R.id.min_sale_num_desc);
		reduce = (ImageView)view.findViewById(R.id.reduce);
		add = (ImageView)view.findViewById(R.id.add);
		num = (TextView)view.findViewById(R.id.num);
		infoContainer = (LinearLayout)view.findViewById(R.id.ll_goods_info_container);
		numContainer = (LinearLayout) view.findViewById(R.id.ll_goods_info_num_container);
		voucherTip = (TextView) view.findViewById(R.id.tv_product_voucher);
		noStorage = (TextView) view.findViewById(R.id.no_storage);
		
		// setFlags replaces every paint flag with strike-through alone, which is why anti-aliasing
		// has to be switched back on in the next line.
		oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  
		oldPrice.getPaint().setAntiAlias(true);//抗锯齿 
	}
	
	private CartsManager cartsManager;
	private GoodInfo goodInfo;
	/**
	 * Stores the cart, the item and the listener first, because bindData and the click handlers
	 * read these fields. It then binds text and visibility before wiring the handlers.
	 */
	public void loadDatas(CartsManager cartsManager, GoodInfo goodInfo, boolean ishasChild, UpdateListener listener){
		this.cartsManager = cartsManager;
		this.goodInfo = goodInfo;
		this.hasChild=ishasChild;
		this.listener = listener;
		bindData();
		bindListener();
	}

	/**
	 * 设置是否显示  购买相关
	 */
	public void setPriceNumShowState(boolean isShow){
		if(isShow){
			priceLayout.setVisibility(View.VISIBLE);
			numContainer.setVisibility(View.VISIBLE);
		}else{
			priceLayout.setVisibility(View.GONE);
			numContainer.setVisibility(View.GONE);
		}

	}
	
	private void bindData() {
		MyGlide.loadImage(mActivity, goodInfo.goods_image, image, R.drawable.product_small_default);
		name.setText(goodInfo.goods_name);
		if(!TextUtils.isEmpty(goodInfo.voucher_label)){
			voucherTip.setVisibility(View.VISIBLE);
			voucherTip.setText(goodInfo.voucher_label);
		}else{
			voucherTip.setVisibility(View.GONE);
		}
		//零售价显示
		String goods_price = goodInfo.goods_price;
		
		// The price string is shown exactly as received, after the yuan sign, with no formatting
		// or rounding.
		price.setText("¥"+goods_price);
		if(!TextUtils.isEmpty(goodInfo.goods_unit)){
			unit.setText("/"+goodInfo.goods_unit);
		}else{
			unit.setText("");
		}
		//是促销的显示原价，否则不显示原价
		if(GoodsPriceUtil.isSalePrice(goods_price, goodInfo.goods_marketprice)){
			oldPrice.setVisibility(View.VISIBLE);
			oldPrice.setText("¥"+goodInfo.goods_marketprice);	
		} else {
			oldPrice.setVisibility(View.GONE);
		}
		
		//促销内容显示 
		int profitSize = goodInfo.profit_list.size();
		if(profitSize>0){
			promotionLayout.setVisibility(View.VISIBLE);
			// The loop walks all five slots so that tags left over from a previously bound item
			// get hidden. For example, with 2 profits, slots 0 and 1 show titles and slots 2 to 4
			// become GONE.
			for(int i=0;i<5;i++){
				if(profitSize>i){
					PromotionProfit promotionProfit = goodInfo.profit_list.get(i);
					promotionTextViews[i].setVisibility(View.VISIBLE);
					promotionTextViews[i].setText(promotionProfit.title);
					// Tag colours arrive as strings. A colour that fails to parse, or a background
					// that is not a GradientDrawable, is caught and printed, and the title stays
					// shown with its earlier colours. mutate() gives this view its own drawable,
					// so recolouring one tag does not tint others that share the resource.
					try{
						promotionTextViews[i].setTextColor(Color.parseColor(promotionProfit.t_fg));
						GradientDrawable myGrad = (GradientDrawable) promotionTextViews[i].getBackground().mutate();
						myGrad.setColor(Color.parseColor(promotionProfit.t_bg));
					}catch(Exception e){
						e.printStackTrace();
					}
				} else {
					promotionTextViews[i].setVisibility(View.GONE);
				}
			}
		} else {
			promotionLayout.setVisibility(View.GONE);
			// With no profits, a price that differs from the market price (compared as exact
			// strings) puts the fixed sale tag in slot 0. The other slots become INVISIBLE rather
			// than GONE, so they keep their space.
			if(!goodInfo.goods_price.equals(goodInfo.goods_marketprice)){
				promotionTextViews[0].setVisibility(View.VISIBLE);
				promotionTextViews[0].setText("特价");
				//设置颜色和背景
				try {
					promotionTextViews[0].setTextColor(Color.parseColor("#ffffff"));
					GradientDrawable myGrad = (GradientDrawable) promotionTextViews[0].getBackground().mutate();
					myGrad.setColor(Color.parseColor("#f14f51"));
				} catch(Exception e){
					e.printStackTrace();
				}
				for(int i=1;i<5;i++){
					promotionTextViews[i].setVisibility(View.INVISIBLE);
				}
			} else {
				for(int i=0;i<5;i++){
					promotionTextViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}

		// A goods_state of 100 hides the stepper and the minimum-order hints and shows the notice
		// text instead. priceLayout visibility is left as it was.
		if(goodInfo.goods_state == 100){
			//不在可售时间
			noStorage.setVisibility(View.VISIBLE);
			noStorage.setText("不在可售时间");
			reduce.setVisibility(View.GONE);
			num.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			minSaleNum.setVisibility(View.GONE);
			minSaleNumDesc.setVisibility(View.GONE);

		}else {
			// Cart operations need a cooperater_id; without one the whole price row is hidden.
			if(!TextUtils.isEmpty(goodInfo.cooperater_id)){
				priceLayout.setVisibility(View.VISIBLE);
				// The count is keyed by both goods_id and cooperater_id.
				int buyCount = cartsManager.getCountByGoodsId(goodInfo.goods_id,goodInfo.cooperater_id);
				// Once the item is in the cart, the full stepper shows the count. For example, a
				// buyCount of 3 shows reduce, "3" and add.
				if(buyCount>0){
					minSaleNum.setVisibility(View.GONE);
					minSaleNumDesc.setVisibility(View.GONE);
					noStorage.setVisibility(View.GONE);
					reduce.setVisibility(View.VISIBLE);
					num.setVisibility(View.VISIBLE);
					add.setVisibility(View.VISIBLE);
					num.setText(Integer.toString(buyCount));
				} else {
					// When the item is not in the cart, only add is shown, plus a minimum-order
					// hint when the minimum is above 1. For example, goods_min_ordernum 6 shows
					// "6" and, beside it, the unit followed by the fixed suffix.
					if(goodInfo.goods_min_ordernum>1){
						minSaleNum.setText(Integer.toString(goodInfo.goods_min_ordernum));
						minSaleNum.setVisibility(View.VISIBLE);
						minSaleNumDesc.setText(goodInfo.goods_unit+"起售");
						minSaleNumDesc.setVisibility(View.VISIBLE);
					} else {
						minSaleNum.setVisibility(View.GONE);
						minSaleNumDesc.setVisibility(View.GONE);
					}
					noStorage.setVisibility(View.GONE);
					reduce.setVisibility(View.GONE);
					num.setVisibility(View.GONE);
					add.setVisibility(View.VISIBLE);
				}
			} else{
				//没有供货信息不显示价格
				priceLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Both buttons re-check cooperater_id at click time, matching bindData's rule, and call
	 * onChanged only when the manager returns true. Nothing here updates num, so the shown count
	 * changes only when loadDatas runs again.
	 */
	private void bindListener() {
		reduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(goodInfo.cooperater_id)){
					if(cartsManager.reduceGoodsInfo(goodInfo)){
						if(listener!=null){
							listener.onChanged();
						}
					}
				}
			}
		});
		
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(goodInfo.cooperater_id)){
					if(cartsManager.addGoodsInfo(goodInfo)){
						if(listener!=null){
							listener.onChanged();
						}
					}
				}
			}
		});

	}

	//外部添加点击事件,不对reduce 和add的事件进行覆盖~
	public void setContentViewListener(OnClickListener listener) {
		// A null listener is ignored rather than clearing the click handler. add and reduce keep
		// their own handlers. processAI also sets the item click, so whichever of the two runs
		// last wins.
		if(listener!=null){
			view.setOnClickListener(listener);
		}
	}
	
}
