/*
 * A product card that shows a GoodInfo's image, name, activity labels, price, unit, struck-through
 * market price and cart controls, and opens a detail screen when tapped. init inflates
 * good_info_child and caches the child views once. bindData stores the Activity, CartsManager and
 * GoodInfo in fields and then renders them, so it must run before any click and again whenever the
 * card is reused. The cart count is read from CartsManager when the card is bound. The add and
 * reduce handlers change the cart and notify the OnAddOrLoseClickListener, but they do not update
 * the number shown, so a rebind is needed to show the new count. Ranking badges are set separately
 * through setIndex and setIndexShowState.
 */
package com.obrovel.shop.views.controllerview.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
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
import com.obrovel.shop.models.temp.PromotionProfit;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.util.GoodsPriceUtil;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.activity.ProductDetailActivity;

public class GoodsView extends FrameLayout {

    private ImageView image;//商品图片
    private TextView name;//商品名称
    private RelativeLayout priceLayout;//加购布局
    private LinearLayout goodsNumContainer;//商品数量容器
    private TextView describ;//商品描述
    private TextView price;//商品价格
    private TextView unit;//商品单位
    private TextView oldPrice;//商品原价
    private TextView minSaleNum;//商品起购数量
    private TextView minSaleNumDesc;//商品起售描述
    private ImageView reduce;//减少购买数量
    private ImageView add;//增加购买数量
    private TextView num;//当前购买数量
    private TextView noStorage;//无库存
    private TextView[] promotionTextViews;//促销标签
    private TextView voucherTip;// 券价
    private View promotionLayout;//促销布局

    private GoodsActivityView goodsActivityView;// 各种活动

    private RelativeLayout indexContainer;//排名下标容器
    private ImageView indexImg;//排名下标图片
    private TextView indexText;//排名下标文字

    /**
     * These four fields are set by bindData or setOnAddOrLoseClickListener and are read later
     * inside click handlers, so they hold whatever the latest bind supplied.
     */
    private Activity mActivity;
    private GoodInfo goodInfo = null;
    private CartsManager cartsManager;
    private OnAddOrLoseClickListener mListener;

    /**
     * View.inflate with a non-null root returns that root, so this is the card itself and its
     * click listener covers the whole card.
     */
    private View rootView;

    /**
     * The other constructors chain here, so init runs once per instance.
     */
    public GoodsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GoodsView(@NonNull Context context) {
        this(context, null);
    }

    public GoodsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The fields are assigned first because the steps that follow read them: image loading uses
     * mActivity, the price logic uses cartsManager, and the handlers capture all three.
     * setOnClickListener keeps a single listener, so each bind replaces the handlers from the
     * previous bind.
     */
    public void bindData(Activity activity, CartsManager cartsManager, GoodInfo goodInfo) {
        this.mActivity = activity;
        this.goodInfo = goodInfo;
        this.cartsManager = cartsManager;

        initConfig();
        initGoodsTitle();
        processVoucher();
        processPriceLogic();
        bindListener();
    }

    public void setOnAddOrLoseClickListener(OnAddOrLoseClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Only the container's visibility changes here; the badge contents come from setIndex.
     */
    public void setIndexShowState(boolean isShowIndex) {
        if (isShowIndex) {
            indexContainer.setVisibility(View.VISIBLE);
        } else {
            indexContainer.setVisibility(View.GONE);
        }
    }

    public void setNameMaxLines(int lines) {
        name.setMaxLines(lines);
    }

    /**
     * width and height are in dp. They are converted with DisplayUtil.dip2px and written into the
     * image's existing layout params.
     */
    public void setImageSize(int width, int height) {
        this.image.getLayoutParams().width = DisplayUtil.dip2px(getContext(), width);
        this.image.getLayoutParams().height = DisplayUtil.dip2px(getContext(), height);
    }

    /**
     * index is zero-based. Indexes 0 to 2 show image badges, and any other value shows the text
     * index+1, so index 7 shows "8". The container is always made visible, which overrides an
     * earlier setIndexShowState(false).
     */
    public void setIndex(int index) {
        indexContainer.setVisibility(View.VISIBLE);
        if (index == 0) {// 数字角标1
            indexImg.setVisibility(View.VISIBLE);
            indexText.setVisibility(View.GONE);
            indexImg.setImageResource(R.drawable.ic_hot_index_1);
        } else if (index == 1) {// 数字角标2
            indexImg.setVisibility(View.VISIBLE);
            indexText.setVisibility(View.GONE);
            indexImg.setImageResource(R.drawable.ic_hot_index_2);
        } else if (index == 2) {// 数字角标3
            indexImg.setVisibility(View.VISIBLE);
            indexText.setVisibility(View.GONE);
            indexImg.setImageResource(R.drawable.ic_hot_index_3);
        } else {// 普通数字角标
            indexImg.setVisibility(View.GONE);
            indexText.setVisibility(VISIBLE);
            indexText.setText(String.valueOf(index + 1));
        }
    }

    private void init() {
        rootView = View.inflate(getContext(), R.layout.good_info_child, this);
        image = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
        goodsNumContainer = (LinearLayout) findViewById(R.id.ll_goods_info_num_container);

        describ = (TextView) findViewById(R.id.tv_good_info_child_describe);
        price = (TextView) findViewById(R.id.price);
        unit = (TextView) findViewById(R.id.unit);
        oldPrice = (TextView) findViewById(R.id.old_price);
        minSaleNum = (TextView) findViewById(R.id.min_sale_num);
        minSaleNumDesc = (TextView) findViewById(R.id.min_sale_num_desc);
        reduce = (ImageView) findViewById(R.id.reduce);
        add = (ImageView) findViewById(R.id.add);
        num = (TextView) findViewById(R.id.num);
        noStorage = (TextView) findViewById(R.id.no_storage);
        // setFlags replaces all paint flags with strike-through alone, so anti-aliasing has to be
        // turned back on in the next line.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
        oldPrice.getPaint().setAntiAlias(true);

        voucherTip = (TextView) findViewById(R.id.tv_product_voucher);

        promotionLayout = findViewById(R.id.product_promotion);
        // Five slots, because processPromoteSales loops over indexes 0 to 4.
        promotionTextViews = new TextView[5];
        promotionTextViews[0] = (TextView) findViewById(R.id.promotion_textview1);
        promotionTextViews[1] = (TextView) findViewById(R.id.promotion_textview2);
        promotionTextViews[2] = (TextView) findViewById(R.id.promotion_textview3);
        promotionTextViews[3] = (TextView) findViewById(R.id.promotion_textview4);
        promotionTextViews[4] = (TextView) findViewById(R.id.promotion_textview5);

        goodsActivityView = (GoodsActivityView) findViewById(R.id.gav_goods_info);

        indexContainer = (RelativeLayout) findViewById(R.id.rl_goods_info_index_container);
        indexImg = (ImageView) findViewById(R.id.iv_goods_info_index);
        indexText = (TextView) findViewById(R.id.tv_goods_info_index);
    }

    private void initConfig() {
    }

    private void initGoodsTitle() {
        // This needs mActivity, which bindData assigns before calling this method.
        MyGlide.loadImage(mActivity, goodInfo.goods_image, image, R.drawable.product_small_default);
        name.setText(goodInfo.goods_name);
    }

    /**
     * Shows at most five chips from profit_list, and profit_list must be non-null. For example,
     * with three entries slots 0 to 2 are shown and slots 3 and 4 are GONE; entries past the fifth
     * are ignored.
     */
    private void processPromoteSales() {
        int profit_list_size = goodInfo.profit_list.size();
        if (profit_list_size > 0) { //有数据 显示促销推广
            promotionLayout.setVisibility(VISIBLE);
            for (int j = 0; j < 5; j++) {
                if (profit_list_size > j) {
                    PromotionProfit promotionProfit = goodInfo.profit_list.get(j);
                    promotionTextViews[j].setVisibility(VISIBLE);
                    promotionTextViews[j].setText(promotionProfit.title);

                    // Color.parseColor throws on unparseable t_fg or t_bg, and the cast fails if
                    // the background is not a GradientDrawable. The catch keeps the title visible
                    // in either case. mutate() lets this chip get its own colour without changing
                    // other views that share the drawable.
                    try {
                        promotionTextViews[j].setTextColor(Color.parseColor(promotionProfit.t_fg));
                        GradientDrawable myGrad = (GradientDrawable) promotionTextViews[j].getBackground().mutate();
                        myGrad.setColor(Color.parseColor(promotionProfit.t_bg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    promotionTextViews[j].setVisibility(GONE);
                }
            }
        } else { // 无 促销推广
            promotionLayout.setVisibility(GONE);
            // equals is called on goods_price, so it must be non-null here.
            if (!goodInfo.goods_price.equals(goodInfo.goods_marketprice)) { //价格有改变,显示上来特价
                promotionTextViews[0].setVisibility(VISIBLE);
                promotionTextViews[0].setText("特价");
                try {
                    promotionTextViews[0].setTextColor(Color.parseColor("#ffffff"));
                    GradientDrawable myGrad = (GradientDrawable) promotionTextViews[0].getBackground().mutate();
                    myGrad.setColor(Color.parseColor("#f14f51"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int j = 1; j < 5; j++) {
                    // INVISIBLE instead of GONE keeps the space of the unused slots.
                    promotionTextViews[j].setVisibility(View.INVISIBLE);
                }
            } else { // 价格不变的普通商品
                for (int j = 0; j < 5; j++) {
                    promotionTextViews[j].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // 显示活动标签
    private void processVoucher() {
        // 活动
        if (goodInfo.discount_labels != null) {
            // A non-null discount_labels makes the whole row visible. Each of its labels then
            // decides its own visibility inside GoodsActivityView.bindData.
            goodsActivityView.setVisibility(VISIBLE);
            goodsActivityView.bindData(goodInfo.discount_labels);
        } else {// 无
            goodsActivityView.setVisibility(GONE);
        }
    }

    private void processPriceLogic() {
        //商品价格
        price.setText("¥" + goodInfo.goods_price);
        //商品单位
        if (!TextUtils.isEmpty(goodInfo.goods_unit)) {
            // An empty goods_unit clears the unit text instead.
            unit.setText("/" + goodInfo.goods_unit);
        } else {
            unit.setText("");
        }

        // The market price is shown, struck through by init, only when GoodsPriceUtil.isSalePrice
        // says the two prices differ as a sale.
        if (GoodsPriceUtil.isSalePrice(goodInfo.goods_price, goodInfo.goods_marketprice)) {
            oldPrice.setVisibility(View.VISIBLE);
            oldPrice.setText("¥" + goodInfo.goods_marketprice);
        } else {
            oldPrice.setVisibility(View.GONE);
        }

        // goods_state 100 hides every cart control and the minimum-order hint, and shows the
        // noStorage text. Any other state shows priceLayout and picks the controls from the cart
        // count.
        if (goodInfo.goods_state == 100) {//非售卖时间
            noStorage.setVisibility(View.VISIBLE);
            noStorage.setText("不在可售时间");
            reduce.setVisibility(View.GONE);
            num.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            minSaleNum.setVisibility(View.GONE);
            minSaleNumDesc.setVisibility(View.GONE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            // The count is looked up by goods_id together with cooperater_id.
            int buyCount = this.cartsManager.getCountByGoodsId(goodInfo.goods_id, goodInfo.cooperater_id);
            // If the item is in the cart, reduce, num and add are shown, so a count of 3 shows
            // "3". Otherwise only add is shown, along with the minimum-order hint when there is
            // one.
            if (buyCount > 0) {
                minSaleNum.setVisibility(View.GONE);
                minSaleNumDesc.setVisibility(View.GONE);
                noStorage.setVisibility(View.GONE);
                reduce.setVisibility(View.VISIBLE);
                num.setVisibility(View.VISIBLE);
                add.setVisibility(View.VISIBLE);
                num.setText(Integer.toString(buyCount));
            } else {
                // A goods_min_ordernum of 0 or 1 hides the hint. A value of 5 with unit "kg" shows
                // "5" next to "kg起售".
                if (goodInfo.goods_min_ordernum > 1) { //>1代表配置了最小购买量
                    minSaleNum.setText(Integer.toString(goodInfo.goods_min_ordernum));
                    minSaleNum.setVisibility(View.VISIBLE);
                    minSaleNumDesc.setText(goodInfo.goods_unit + "起售");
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
        }
    }

    private void bindListener() {
        // mListener hears about the change only when reduceGoodsInfo returns true; the num text is
        // not changed here.
        reduce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sucOp = cartsManager.reduceGoodsInfo(goodInfo);
                if (sucOp && mListener != null) {
                    mListener.onLoseClick(v, goodInfo);
                }
            }
        });


        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add click works the same way as reduce: the listener is notified only when
                // addGoodsInfo reports success.
                boolean sucOp = cartsManager.addGoodsInfo(goodInfo);
                if (sucOp && mListener != null) {
                    mListener.onAddClick(v, goodInfo);
                }
            }
        });

        rootView.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void myOnClick(View view) {
                Intent intent = new Intent(mActivity, ProductDetailActivity.class);
                // goodInfo is sent as JSON from Jackson.toJson under the "JSON_DATA" extra, and
                // the detail screen is started from the Activity given at the latest bind.
                intent.putExtra("JSON_DATA", Jackson.toJson(goodInfo));
                mActivity.startActivity(intent);
            }
        });
    }
}
