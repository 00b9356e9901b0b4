/*
 * Fills a flat list of goods rows, each showing an image, name and price, an optional
 * struck-through market price, up to five promotion badges, cart controls and a supplier strip.
 * The row count is a snapshot in total, taken from goodInfoList by initTotal. getView binds each
 * row from the list and asks CartsManager for the good's current quantity under cooperaterId. Add
 * and reduce taps go to CartsManager first, and only when it returns true is the
 * OnAddOrLoseClickListener told. Tapping a row opens ProductDetailActivity with the good as JSON
 * plus cooperater_id, and the store-entry view opens SupplierSortActivity.
 */
package com.obrovel.shop.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.LogUtils;
import com.ixmenix.utils.MyOnClickListener;
import com.obrovel.shop.R;
import com.obrovel.shop.listener.goods.OnAddOrLoseClickListener;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.GoodClass;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.search.SearchCooperaterInfo;
import com.obrovel.shop.models.temp.PromotionProfit;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.util.GoodsPriceUtil;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.activity.ProductDetailActivity;
import com.obrovel.shop.views.activity.SupplierSortActivity;

import java.util.List;

//商品详细
public class GoodsInfoAdapter extends BaseAdapter {

    protected Context context;
    /**
     * Public and read by getView, but getCount only sees changes to it after initTotal runs.
     */
    public List<GoodInfo> goodInfoList;
    protected GoodClass goodClass;
    private CartsManager cartsManager;
    private OnAddOrLoseClickListener mListener;
    private OnShowDetailListener mShowDetailListener;
    /**
     * Passed to the detail screen and used as the key for cart quantity lookups.
     */
    private String cooperaterId = "";

    public GoodsInfoAdapter(Context _context, CartsManager _cartsManager, GoodClass _goodClass,
                            List<GoodInfo> _goodInfoList, String cooperaterId) {
        context = _context;
        cartsManager = _cartsManager;
        goodClass = _goodClass;
        goodInfoList = _goodInfoList;
        this.cooperaterId = cooperaterId;
        initTotal();
    }

    /**
     * Empties the list object the caller passed in, not a copy, then resets the count and redraws.
     */
    public void clear() {
        goodClass = null;
        goodInfoList.clear();
        initTotal();

        notifyDataSetChanged();
    }

    /**
     * Row count reported to the list; a snapshot, not a live size.
     */
    private int total = 0;

    /**
     * Call after goodInfoList changes and before notifyDataSetChanged; otherwise getCount returns
     * a stale size and getView may index past the end of a shorter list.
     */
    public void initTotal() {
        total = goodInfoList.size();
    }


    @Override
    public int getCount() {
        return total;
    }

    /**
     * 返回位置为 position 的数据.
     *
     * @param position
     * @return
     */
    @Override
    public GoodInfo getItem(int position) {
        return goodInfoList.get(position);
    }

    public void setOnAddOrLoseClickListener(OnAddOrLoseClickListener listener) {
        mListener = listener;
    }

    public void setOnShowDetailListener(OnShowDetailListener listener) {
        mShowDetailListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.d("position=" + position + ", total=" + total);

        final ViewItem item;
        // A recycled row brings its holder back through the tag; every view it holds gets its text
        // or visibility set again below, so nothing from the previous good leaks through.
        if (convertView != null) {
            item = (ViewItem) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.good_info_child2, null);

            item = new ViewItem();
            item.image = (ImageView) convertView.findViewById(R.id.image);
            item.name = (TextView) convertView.findViewById(R.id.name);
            item.tejiaImage = (ImageView) convertView.findViewById(R.id.product_tejia_img);

            item.promotionLayout = (LinearLayout) convertView.findViewById(R.id.promotion_layout);
            // Five fixed badge slots; promotion entries beyond the fifth are never shown.
            item.promotionTextViews = new TextView[5];

            item.promotionTextViews[0] = (TextView) convertView.findViewById(R.id.promotion_textview1);
            item.promotionTextViews[1] = (TextView) convertView.findViewById(R.id.promotion_textview2);
            item.promotionTextViews[2] = (TextView) convertView.findViewById(R.id.promotion_textview3);
            item.promotionTextViews[3] = (TextView) convertView.findViewById(R.id.promotion_textview4);
            item.promotionTextViews[4] = (TextView) convertView.findViewById(R.id.promotion_textview5);

            item.price = (TextView) convertView.findViewById(R.id.price);
            item.unit = (TextView) convertView.findViewById(R.id.unit);

            item.oldPrice = (TextView) convertView.findViewById(R.id.old_price);
            item.minSaleNum = (TextView) convertView.findViewById(R.id.min_sale_num);
            item.minSaleNumDesc = (TextView) convertView.findViewById(R.id.min_sale_num_desc);

            item.reduce = (ImageView) convertView.findViewById(R.id.reduce);
            item.add = (ImageView) convertView.findViewById(R.id.add);
            item.describ = (TextView) convertView.findViewById(R.id.tv_good_info_child_describe);
            item.num = (TextView) convertView.findViewById(R.id.num);
            item.noStorage = (TextView) convertView.findViewById(R.id.no_storage);

            //原价有中划线
            item.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            item.oldPrice.getPaint().setAntiAlias(true);

            item.ll_supply_group = (LinearLayout) convertView.findViewById(R.id.ll_supply_group);
            item.supplierName = (TextView) convertView.findViewById(R.id.tv_supplier_store_name);
            item.divider = convertView.findViewById(R.id.view_item_supply_divider);
            item.storeIn = (TextView) convertView.findViewById(R.id.iv_supply_store_in);
            item.groupMsgContainer = (LinearLayout) convertView.findViewById(R.id.ll_group_msg);
            item.levelContainer = (LinearLayout) convertView.findViewById(R.id.ll_supplier_level_show);
            item.levelDivider = convertView.findViewById(R.id.divider_supply_level);
            item.minPrice = (TextView) convertView.findViewById(R.id.tv__supply_min_price);

            convertView.setTag(item);
        }

        final GoodInfo goodInfo = goodInfoList.get(position);


        MyGlide.loadImage(context, goodInfo.goods_image, item.image, R.drawable.product_small_default);
        Glide.with(context).load(goodInfo.goods_image).placeholder(R.drawable.product_small_default).centerCrop().into(item.image);


        // Rebound on each bind so the click opens the good now shown in this row, not the one the
        // view was first made for.
        convertView.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void myOnClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("cooperater_id", cooperaterId);
                intent.putExtra("JSON_DATA", Jackson.toJson(goodInfo));
                context.startActivity(intent);
            }
        });

        item.name.setText(goodInfo.goods_name);
        // e.g. goods_price "12.5" with goods_unit "kg" shows "¥12.5" and "/kg"; an empty unit
        // clears the text so a reused row keeps no old unit.
        item.price.setText("¥" + goodInfo.goods_price);
        if (!TextUtils.isEmpty(goodInfo.goods_unit)) {
            item.unit.setText("/" + goodInfo.goods_unit);
        } else {
            item.unit.setText("");
        }
        item.tejiaImage.setVisibility(View.GONE);

        // The market price is shown, struck through, only when GoodsPriceUtil judges the good to
        // be on sale.
        if (GoodsPriceUtil.isSalePrice(goodInfo.goods_price, goodInfo.goods_marketprice)) {
            item.oldPrice.setVisibility(View.VISIBLE);
            item.oldPrice.setText("¥" + goodInfo.goods_marketprice);
        } else {
            item.oldPrice.setVisibility(View.GONE);
        }

        if (!goodInfo.goods_desc.equals("")) {
            item.describ.setVisibility(View.VISIBLE);
            item.describ.setText(goodInfo.goods_desc);
        } else {
            item.describ.setVisibility(View.GONE);
        }

        // With, say, two profit entries, slots 0 and 1 show their titles in the entry's foreground
        // and background colors and slots 2 to 4 are GONE. A color that fails to parse, or a
        // background that is not a GradientDrawable, is caught per slot, and the title stays
        // visible. mutate() gives this view its own drawable, so recoloring one badge does not
        // recolor others sharing the same resource.
        int profit_list_size = goodInfo.profit_list.size();
        if (profit_list_size > 0) {
            for (int j = 0; j < 5; j++) {
                if (profit_list_size > j) {
                    PromotionProfit promotionProfit = goodInfo.profit_list.get(j);
                    item.promotionTextViews[j].setVisibility(View.VISIBLE);
                    item.promotionTextViews[j].setText(promotionProfit.title);
                    try {
                        item.promotionTextViews[j].setTextColor(Color.parseColor(promotionProfit.t_fg));

                        GradientDrawable myGrad = (GradientDrawable) item.promotionTextViews[j].getBackground().mutate();
                        myGrad.setColor(Color.parseColor(promotionProfit.t_bg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    item.promotionTextViews[j].setVisibility(View.GONE);
                }
            }
        } else {
            // Without profit entries, a sale-priced good gets a single fixed-color badge in slot
            // 0. The remaining slots are INVISIBLE here rather than GONE, so they keep their
            // space.
            if (GoodsPriceUtil.isSalePrice(goodInfo.goods_price, goodInfo.goods_marketprice)) {
                item.promotionTextViews[0].setVisibility(View.VISIBLE);
                item.promotionTextViews[0].setText("特价");
                try {
                    item.promotionTextViews[0].setTextColor(Color.parseColor("#ffffff"));

                    GradientDrawable myGrad = (GradientDrawable) item.promotionTextViews[0].getBackground().mutate();
                    myGrad.setColor(Color.parseColor("#f14f51"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int j = 1; j < 5; j++) {
                    item.promotionTextViews[j].setVisibility(View.INVISIBLE);
                }
            } else {
                for (int j = 0; j < 5; j++) {
                    item.promotionTextViews[j].setVisibility(View.INVISIBLE);
                }
            }
        }

        if (goodInfo.goods_state == 100) {    //不在售卖时间
            item.noStorage.setVisibility(View.VISIBLE);
            item.noStorage.setText("不在可售时间");
            item.reduce.setVisibility(View.GONE);
            item.num.setVisibility(View.GONE);
            item.add.setVisibility(View.GONE);
            item.minSaleNum.setVisibility(View.GONE);
            item.minSaleNumDesc.setVisibility(View.GONE);
        } else {
            // A positive quantity shows the reduce, count and add controls; zero shows only add,
            // plus a minimum-order hint.
            int buyCount = cartsManager.getCountByGoodsId(goodInfo.goods_id, cooperaterId);
            if (buyCount > 0) {
                item.minSaleNum.setVisibility(View.GONE);
                item.minSaleNumDesc.setVisibility(View.GONE);

                item.noStorage.setVisibility(View.GONE);
                item.reduce.setVisibility(View.VISIBLE);
                item.num.setVisibility(View.VISIBLE);
                item.add.setVisibility(View.VISIBLE);
                item.num.setText(Integer.toString(buyCount));
            } else {
                // A hint appears only above 1, e.g. goods_min_ordernum 6 with unit "box" shows "6"
                // and "box" followed by the minimum-sale suffix.
                if (goodInfo.goods_min_ordernum > 1){
                    item.minSaleNum.setText(Integer.toString(goodInfo.goods_min_ordernum));
                    item.minSaleNum.setVisibility(View.VISIBLE);
                    item.minSaleNumDesc.setText(goodInfo.goods_unit + "起售");
                    item.minSaleNumDesc.setVisibility(View.VISIBLE);
                } else {
                    item.minSaleNum.setVisibility(View.GONE);
                    item.minSaleNumDesc.setVisibility(View.GONE);
                }

                item.noStorage.setVisibility(View.GONE);
                item.reduce.setVisibility(View.GONE);
                item.num.setVisibility(View.GONE);
                item.add.setVisibility(View.VISIBLE);
            }
        }


        // Handlers are rebound each bind to capture this row's goodInfo.
        item.reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's count is not updated here; it changes when the list is next redrawn,
                // e.g. by the listener triggering notifyDataSetChanged.
                if (cartsManager.reduceGoodsInfo(goodInfo)) {
                    if (mListener != null) {
                        mListener.onLoseClick(v, goodInfo);
                    }
                }
            }
        });
        item.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartsManager.addGoodsInfo(goodInfo)) {
                    if (mListener != null) {
                        mListener.onAddClick(v, goodInfo);
                    }
                }
            }
        });

        // Supplier strip and store-entry click are bound after the goods part, from the same
        // position.
        item.loadSupplierView(position);
        item.loadListener(position);
        return convertView;
    }

    /**
     * Holder for one goods row's views, stored as the row's tag; its methods bind the supplier
     * strip from getItem(position).
     */
    public class ViewItem {
        public ImageView image;
        public TextView name;
        public TextView price;
        public TextView oldPrice;
        public TextView minSaleNum;
        public TextView minSaleNumDesc;

        public TextView unit;

        public ImageView reduce;
        public TextView num;
        public ImageView add;

        public TextView describ;
        public TextView noStorage;

        public ImageView tejiaImage;

        public TextView[] promotionTextViews;
        public LinearLayout promotionLayout;

        public LinearLayout ll_supply_group;
        public TextView supplierName;

        public LinearLayout levelContainer;
        public TextView storeIn;
        public View divider;

        public TextView minPrice;
        public View levelDivider;
        public LinearLayout groupMsgContainer;


        /**
         * The top divider is hidden only on the first row. levelContainer is emptied on every bind
         * so a recycled row does not pile up level icons from earlier goods. A missing cooperater
         * hides the whole supplier group.
         */
        public void loadSupplierView(int position) {

            groupMsgContainer.setVisibility(View.VISIBLE);
            if (position == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            final SearchCooperaterInfo supplierBean = getItem(position).cooperater;
            levelContainer.removeAllViews();
            if (supplierBean != null) {
                ll_supply_group.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(supplierBean.name))
                    supplierName.setText(supplierBean.name);
                else
                    supplierName.setText("");
                if (!TextUtils.isEmpty(supplierBean.min_price)) {
                    minPrice.setText(supplierBean.min_price + "元起送");
                } else {
                    minPrice.setText("");
                }
                // The level divider shows only when a score exists with a positive count;
                // addLevelImg may still hide it for type 0.
                if (supplierBean.score != null) {
                    if (supplierBean.score.count > 0) {
                        levelDivider.setVisibility(View.VISIBLE);
                        addLevelImg(supplierBean.score);
                    } else {
                        levelDivider.setVisibility(View.GONE);
                    }
                } else {
                    levelDivider.setVisibility(View.GONE);
                }
            } else {
                ll_supply_group.setVisibility(View.GONE);
            }
        }

        /**
         * Captures the cooperater at bind time, and the click sends its cooperater_id to the
         * supplier screen.
         */
        public void loadListener(int position) {
            final SearchCooperaterInfo supplierBean = getItem(position).cooperater;
            storeIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent supplierIntent = new Intent(context, SupplierSortActivity.class);
                    supplierIntent.putExtra("cooperater_id", supplierBean.cooperater_id);
                    context.startActivity(supplierIntent);
                }
            });

        }

        /**
         * Adds score.count icons to levelContainer, e.g. count 3 with type 2 gives three level-2
         * icons, the second and third with a 2dp left margin. Type 0 adds no icons and hides the
         * divider. Types 2 and 3 use the same drawable. The margin is set on the params object
         * already attached, so it still applies.
         */
        private void addLevelImg(SearchCooperaterInfo.ScoreBean score) {
            levelDivider.setVisibility(View.VISIBLE);
            for (int x = 0; x < score.count; x++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(layoutParams);
                if (x != 0) {
                    //不是第一个item 才设置左边距
                    layoutParams.setMargins(DisplayUtil.dip2px(context, 2), 0, 0, 0);
                }

                switch (score.type) {
                    case 0:
                        levelDivider.setVisibility(View.GONE);
                        break;
                    case 1:
                        imageView.setImageResource(R.drawable.ic_supplier_level_1);
                        levelContainer.addView(imageView);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.ic_supplier_level_2);
                        levelContainer.addView(imageView);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.ic_supplier_level_2);
                        levelContainer.addView(imageView);
                        break;
                }

            }

        }
    }

    /**
     * Callback for showing a good's details, registered through setOnShowDetailListener.
     */
    public interface OnShowDetailListener {
        void showDetail(GoodInfo goodInfo);
    }
}
