/*
 * Binds a list of goods categories, each holding a list of products, to an expandable list whose
 * header is filled through the header-adapter callbacks. Group rows show the category name. Child
 * rows show one product with its image, price, promotion tags, discount labels and cart quantity
 * controls. getChildView inflates or reuses a row, keeps its views in a ChildItem stored as the
 * view tag, then calls ChildItem.init, which fills the row in a fixed order and attaches its click
 * handlers. Add and reduce clicks change the CartsManager and notify the optional listener only
 * when the manager returns true. Header callbacks read and change expansion state on the list view
 * passed to the constructor.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.MyOnClickListener;
import com.obrovel.shop.R;
import com.obrovel.shop.listener.goods.OnAddOrLoseClickListener;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.goods.SimpleGoodClass;
import com.obrovel.shop.models.temp.PromotionProfit;
import com.obrovel.shop.util.GoodsPriceUtil;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.activity.ProductDetailActivity;
import com.obrovel.shop.views.controllerview.goods.GoodsActivityView;
import com.obrovel.shop.views.customview.list.ExpandableListViewHeader;

import java.util.List;

/**
 * 提供万的nester listview 的功能
 *
 *
 */
public class SimpleGoodClassAdapter extends BaseExpandableListAdapter
		implements ExpandableListViewHeader.ExpandableHeaderAdapter {
	/**
	 * Used to inflate rows, load images and start the product detail screen.
	 */
	protected Activity mActivity;
	/**
	 * Gives the quantity already in the cart for each row and is changed by the add and reduce
	 * buttons.
	 */
	private CartsManager cartsManager;
	/**
	 * Read for expansion state in the header callbacks; onHeadViewClick expands groups on it.
	 */
	private ExpandableListViewHeader listview;
	/**
	 * May be null; it is called only after the cart manager reports a successful change.
	 */
	private OnAddOrLoseClickListener mListener;
	/**
	 * groupPosition indexes this list and childPosition indexes each element's goods_list; every
	 * count and get method reads it directly.
	 */
	protected List<SimpleGoodClass> dataList;
	/**
	 * The only two values of adapt_which; only FROM_SUPPLY enables the promotion tags in
	 * processPromoteSales.
	 */
	public static final int FROM_SORT = 1;
	public static final int FROM_SUPPLY = 2;

	private int adapt_which;
	/**
	 * Passed with the goods id to the cart count lookup, so quantities are counted per
	 * cooperater_id.
	 */
	private String cooperater_id;

	/**
	 * 构造方法
	 * @param _context
	 * @param _cartsManager
	 * @param _listview
	 * @param _dataList
	 * @param from
	 * @param cooperater_id
     */
	public SimpleGoodClassAdapter(Activity _context, CartsManager _cartsManager,
								  ExpandableListViewHeader _listview, List<SimpleGoodClass> _dataList, int from, String cooperater_id) {
		this.mActivity = _context;
		this.cartsManager = _cartsManager;
		this.listview = _listview;
		this.dataList = _dataList;
		adapt_which = from;
		this.cooperater_id = cooperater_id;
	}
	
	/**
	 * Only swaps the reference; the caller must still refresh the list for the new data to show.
	 */
	public void setData(List<SimpleGoodClass> _dataList){
		this.dataList = _dataList;
	}

	public List<SimpleGoodClass> getData(){
		return this.dataList;
	}

	public void setOnAddOrLoseClickListener(OnAddOrLoseClickListener _listener){
		this.mListener = _listener;
	}
	
	/**
	 * Ids are plain positions, so the same id can mean a different product after setData.
	 */
	public boolean hasStableIds() {
		return false;
	}
 
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public GoodInfo getChild(int groupPosition, int childPosition) {
		return dataList.get(groupPosition).goods_list.get(childPosition);
	}
 
	public int  getChildrenCount(int groupPosition) {
		return dataList.get(groupPosition).goods_list.size();
	}
 
	/**
	 * Row taps are handled by the click listener that ChildItem.loadListener puts on the row root,
	 * not by list selection.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public long getGroupId(int groupPosition) {
		return  groupPosition;
	}

	/**
	 * Group views read dataList directly, so no group object is needed here.
	 */
	public Object getGroup(int groupPosition) {
		return null;
	}

	public int  getGroupCount() {
		return dataList.size();
	}
 
	/**
	 * A recycled row already carries its ChildItem as tag, so the findViewById lookups run only
	 * once per inflated view.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View viewChild, ViewGroup parent) {
		ChildItem viewItem;
		if (viewChild != null) {
			viewItem = (ChildItem) viewChild.getTag();
		} else {
			viewChild = View.inflate(mActivity, R.layout.good_info_child, null);
			viewItem = new ChildItem(viewChild);
			viewItem.image = (ImageView) viewChild.findViewById(R.id.image);
			viewItem.name = (TextView) viewChild.findViewById(R.id.name);
			viewItem.priceLayout = (RelativeLayout) viewChild.findViewById(R.id.price_layout);
			viewItem.goodsNumContainer = (LinearLayout) viewChild.findViewById(R.id.ll_goods_info_num_container);
			viewItem.describ = (TextView) viewChild.findViewById(R.id.tv_good_info_child_describe);
			viewItem.price = (TextView) viewChild.findViewById(R.id.price);
			viewItem.unit = (TextView) viewChild.findViewById(R.id.unit);
			viewItem.oldPrice = (TextView) viewChild.findViewById(R.id.old_price);
			viewItem.minSaleNum = (TextView) viewChild.findViewById(R.id.min_sale_num);
			viewItem.minSaleNumDesc = (TextView) viewChild.findViewById(R.id.min_sale_num_desc);
			viewItem.reduce = (ImageView) viewChild.findViewById(R.id.reduce);
			viewItem.add = (ImageView) viewChild.findViewById(R.id.add);
			viewItem.num = (TextView) viewChild.findViewById(R.id.num);
			viewItem.noStorage = (TextView) viewChild.findViewById(R.id.no_storage);
			// Strike-through is set on the paint once at inflation and stays on through reuse, so
			// it is not set again on each bind.
			viewItem.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			viewItem.oldPrice.getPaint().setAntiAlias(true);
			viewItem.voucherTip = (TextView) viewChild.findViewById(R.id.tv_product_voucher);

			viewItem.promotionLayout = viewChild.findViewById(R.id.product_promotion);
			// Five tag views; processPromoteSales loops exactly over indices 0 to 4 and shows at
			// most five promotions.
			viewItem.promotionTextViews = new TextView[5];
			viewItem.promotionTextViews[0] = (TextView) viewChild.findViewById(R.id.promotion_textview1);
			viewItem.promotionTextViews[1] = (TextView) viewChild.findViewById(R.id.promotion_textview2);
			viewItem.promotionTextViews[2] = (TextView) viewChild.findViewById(R.id.promotion_textview3);
			viewItem.promotionTextViews[3] = (TextView) viewChild.findViewById(R.id.promotion_textview4);
			viewItem.promotionTextViews[4] = (TextView) viewChild.findViewById(R.id.promotion_textview5);

			viewItem.goodsActivityView = (GoodsActivityView) viewChild.findViewById(R.id.gav_goods_info);
			viewChild.setTag(viewItem);
		}
		// Rebinds on every call because a recycled row still shows the previous product; init
		// resets each visibility it touches.
		GoodInfo goodInfo = dataList.get(groupPosition).goods_list.get(childPosition);
		viewItem.init(groupPosition, childPosition, goodInfo);
		return viewChild;
	}
 
	/**
	 * Unlike child rows, the tag here is the name TextView itself, not a holder object.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView nameTV;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.good_info_group, null);
			nameTV = (TextView) convertView.findViewById(R.id.good_class_name);
			convertView.setTag(nameTV);
		} else {
			nameTV = (TextView) convertView.getTag();
		}
		nameTV.setText(dataList.get(groupPosition).stc_name);
		return convertView;
	}
 
	/**
	 * The alpha value is ignored; only the category name of the given group is copied into the
	 * header.
	 */
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
		if (header != null) {
			TextView name = (TextView) header.findViewById(R.id.good_class_name);
			name.setText(dataList.get(groupPosition).stc_name);
		}
	}
 
	/**
	 * Only ever expands; a header click on an expanded group does nothing, and status is unused.
	 */
	public void onHeadViewClick(int groupPosition, int status) {
		if (!listview.isGroupExpanded(groupPosition)) {
			listview.expandGroup(groupPosition);
		}
	}
 
	public int getHeadViewClickStatus(int groupPosition) {
		return listview.isGroupExpanded(groupPosition) ? 1 : 0;
	}

	/**
	 * Example: a group with 4 children gives 2 at childPosition 3, 1 at childPosition 1, and for
	 * childPosition -1 gives 1 if expanded, else 0. An empty group has childCount - 1 = -1, so
	 * childPosition -1 returns 2. A negative groupPosition always returns 0.
	 */
	public int getHeaderState(int groupPosition, int childPosition) {
		if (groupPosition >= 0) {
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition != -1 || listview.isGroupExpanded(groupPosition)) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * View holder for one product row; it also keeps the product and positions last bound, which
	 * the click handlers read when a click happens.
	 */
	public class ChildItem {
		public ImageView image,add,reduce;
		public TextView name,describ,price,oldPrice,minSaleNum,minSaleNumDesc,unit,num, noStorage;
		public LinearLayout goodsNumContainer;
		private GoodInfo goodInfo;
		private int groupPosition,childPosition;
		private View rootView;
		public View promotionLayout;
		public TextView[] promotionTextViews;
		public GoodsActivityView goodsActivityView;
		public TextView voucherTip;
		public RelativeLayout priceLayout;

		public ChildItem(View _root) {
			rootView = _root;
		}

		/**
		 * Listeners are attached last, after goodInfo has been replaced, so a click acts on the
		 * product now shown.
		 */
		public void init(int _groupPosition, int _childPosition, GoodInfo _goodInfo) {
			groupPosition = _groupPosition;
			childPosition = _childPosition;
			goodInfo = _goodInfo;
			initGoodsTitle();
			processPromoteSales();
			processVoucher();
			processPriceLogic();
			loadListener();
		}

		private void initGoodsTitle() {
			MyGlide.loadImage(mActivity, goodInfo.goods_image, image, R.drawable.product_small_default);
			name.setText(goodInfo.goods_name);
		}

		/**
		 * Example with FROM_SUPPLY and two profits: tags 0 and 1 show their titles, and tags 2 to
		 * 4 become GONE. With no profits, the layout is hidden and tag 0 gets the special-price
		 * text only when goods_price differs from goods_marketprice by equals. Any other
		 * adapt_which just hides the layout.
		 */
		private void processPromoteSales() {
			if(adapt_which == FROM_SUPPLY) {
				int profit_list_size = goodInfo.profit_list.size();
				if (profit_list_size > 0) {
					promotionLayout.setVisibility(View.VISIBLE);
					for (int k = 0; k < 5; k++) {
						if (profit_list_size > k) {
							PromotionProfit pp = goodInfo.profit_list.get(k);
							promotionTextViews[k].setVisibility(View.VISIBLE);
							promotionTextViews[k].setText(pp.title);
							// A color string that fails to parse is caught, and that tag keeps its
							// title but the colors left by earlier binds.
							try {
								promotionTextViews[k].setTextColor(Color.parseColor(pp.t_fg));
								// mutate() gives this view its own drawable state, so recoloring
								// one tag does not recolor other views sharing the same
								// background.
								GradientDrawable myGrad = (GradientDrawable) promotionTextViews[k].getBackground().mutate();
								myGrad.setColor(Color.parseColor(pp.t_bg));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							promotionTextViews[k].setVisibility(View.GONE);
						}
					}
				} else {
					promotionLayout.setVisibility(View.GONE);
					// This check uses equals and does not go through GoodsPriceUtil.isSalePrice,
					// which decides whether the old price is shown.
					if (!goodInfo.goods_price.equals(goodInfo.goods_marketprice)) {
						promotionTextViews[0].setVisibility(View.VISIBLE);
						promotionTextViews[0].setText("特价");
						try {
							promotionTextViews[0].setTextColor(Color.parseColor("#ffffff"));
							GradientDrawable myGrad = (GradientDrawable) promotionTextViews[0].getBackground().mutate();
							myGrad.setColor(Color.parseColor("#f14f51"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						for (int k = 1; k < 5; k++) {
							promotionTextViews[k].setVisibility(View.INVISIBLE);
						}
					} else {
						for (int k = 0; k < 5; k++) {
							promotionTextViews[k].setVisibility(View.INVISIBLE);
						}
					}
				}
			} else {
				promotionLayout.setVisibility(View.GONE);
			}
		}

		private void processVoucher() {
			// Only null hides the view; an empty label list still shows it and is passed to
			// bindData.
			if(goodInfo.discount_labels != null) {
				goodsActivityView.setVisibility(View.VISIBLE);
				goodsActivityView.bindData(goodInfo.discount_labels);
			}else {
				goodsActivityView.setVisibility(View.GONE);
			}
		}

		/**
		 * Example: buyCount 3 shows "3" with both buttons. buyCount 0 with goods_min_ordernum 5
		 * shows "5" plus the unit and "起售", with only the add button. goods_state 100 hides all
		 * quantity controls and shows the not-on-sale text. priceLayout is set visible in the
		 * on-sale branch and is never hidden in this method.
		 */
		private void processPriceLogic() {
			price.setText("¥" + goodInfo.goods_price); //现价
			if(!TextUtils.isEmpty(goodInfo.goods_unit)) {
				unit.setText("/" + goodInfo.goods_unit);
			} else {
				unit.setText("");
			}
			if (GoodsPriceUtil.isSalePrice(goodInfo.goods_price, goodInfo.goods_marketprice)) {
				oldPrice.setVisibility(View.VISIBLE);
				oldPrice.setText("¥" + goodInfo.goods_marketprice);
			}else {
				oldPrice.setVisibility(View.GONE);
			}
			if(goodInfo.goods_state == 100){ //不在可售时间
				noStorage.setVisibility(View.VISIBLE);
				noStorage.setText("不在可售时间");
				reduce.setVisibility(View.GONE);
				num.setVisibility(View.GONE);
				add.setVisibility(View.GONE);
				minSaleNum.setVisibility(View.GONE);
				minSaleNumDesc.setVisibility(View.GONE);
			}else {
				priceLayout.setVisibility(View.VISIBLE);
				int buyCount = cartsManager.getCountByGoodsId(goodInfo.goods_id, cooperater_id);
				if (buyCount > 0) {
					minSaleNum.setVisibility(View.GONE);
					minSaleNumDesc.setVisibility(View.GONE);
					noStorage.setVisibility(View.GONE);
					reduce.setVisibility(View.VISIBLE);
					num.setVisibility(View.VISIBLE);
					add.setVisibility(View.VISIBLE);
					num.setText(Integer.toString(buyCount));
				} else {
					// Any value of 1 or below, including 0, hides both minimum-order views.
					if (goodInfo.goods_min_ordernum > 1) { //起售数量为1时不显示
						minSaleNum.setText(Integer.toString(goodInfo.goods_min_ordernum));
						minSaleNum.setVisibility(View.VISIBLE);
						minSaleNumDesc.setText(goodInfo.goods_unit + "起售");
						minSaleNumDesc.setVisibility(View.VISIBLE);
					}else {
						minSaleNum.setVisibility(View.GONE);
						minSaleNumDesc.setVisibility(View.GONE);
					}
					noStorage.setVisibility(View.GONE);
					reduce.setVisibility(View.GONE);
					num.setVisibility(View.GONE);
					add.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * New listeners replace the old ones on every bind, so a recycled row never keeps handlers
		 * for an earlier product.
		 */
		private void loadListener(){
			reduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is skipped when reduceGoodsInfo returns false, so it is told
					// only about changes the cart accepted.
					if (cartsManager.reduceGoodsInfo(goodInfo)) {
						if(mListener != null) {
							mListener.onLoseClick(v, goodInfo);
						}
					}
				}
			});
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cartsManager.addGoodsInfo(goodInfo)) {
						if(mListener != null) {
							mListener.onAddClick(v, goodInfo);
						}
					}
				}
			});
			rootView.setOnClickListener(new MyOnClickListener() {
				@Override
				protected void myOnClick(View view) {
					Intent intent = new Intent(mActivity, ProductDetailActivity.class);
					// The whole product goes to the detail screen as JSON under the key JSON_DATA.
					intent.putExtra("JSON_DATA", Jackson.toJson(goodInfo));
					mActivity.startActivity(intent);
				}
			});
		}
	}
}
