/*
 * Binds a list of CartInfo carts into list rows, one row per cart. getView rebuilds each row's
 * goods area from scratch. For each promotion group it adds a header: a banner for type 1, a
 * delegated view for 999, or a full-give view for 500. It then adds one goods line per GoodInfo.
 * Each goods line is filled by an inner ProductItemView whose click handlers change CartsManager
 * and then ask IShoppingCart to refresh. A scroll listener sets isVisible so product images are
 * requested only while the list is still. getALLCheckState reduces one cart to a three-state value
 * for a check-all control.
 */
package com.obrovel.shop.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmenix.utils.ImageCache;
import com.ixmenix.utils.Jackson;
import com.obrovel.shop.MainActivity;
import com.obrovel.shop.R;
import com.obrovel.shop.activity.cart.CartsManager;
import com.obrovel.shop.activity.cart.LocalGoods;
import com.obrovel.shop.activity.product.ProductDetailActivity;
import com.obrovel.shop.model.CartInfo;
import com.obrovel.shop.model.GoodInfo;
import com.obrovel.shop.model.PromotionGroup;
import com.obrovel.shop.newactivity.ZmdjWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartFragmentAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Return values of getALLCheckState: -1 when no goods in the cart has a goods_state other than
     * 100, otherwise 1 or 0. They are public instance fields, not static constants, so callers
     * read them through the adapter instance.
     */
    public int ALL_CHECK_DISENABLE = -1;
    public int ALL_CHECK_UNSELECTED = 0;
    public int ALL_CHECK_SELECTED = 1;
    /**
     * Every goods-line click handler calls refresh on this after a successful change through
     * cartsManager. The listeners read the field when clicked, so reassigning it later affects
     * rows that are already built.
     */
    public IShoppingCart iShoppingCart = null;
    private ProfileController profileController;
    /**
     * Holds per-goods counts and checked flags keyed by goods_id; the add, reduce and checkbox
     * handlers in ProductItemView change it directly.
     */
    private CartsManager cartsManager;

    /**
     * A null list becomes a new empty list; otherwise the caller's list is kept by reference, so
     * resetDat later changes that same list. The adapter installs its own scroll listener on
     * listView, which takes the place of any listener set before.
     */
    public ShoppingCartFragmentAdapter(Activity _context, ProfileController _profileController, CartsManager _cartsManager, List<CartInfo> list, IShoppingCart _iShoppingCart, AbsListView listView) {
        mContext = _context;
        profileController = _profileController;
        cartsManager = _cartsManager;
        iShoppingCart = _iShoppingCart;
        mDatas = list == null ? new ArrayList<CartInfo>() : list;
        enabledDatas = new ArrayList<GoodInfo>();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling or a finger drag turns image loading off. Idle turns it back on and
                // notifies, so the rows on screen rebind and request the images they skipped.
                if (scrollState == SCROLL_STATE_FLING) {
                    isVisible = false;
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    isVisible = true;
                    notifyDataSetChanged();
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    isVisible = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Copies data into the existing mDatas instead of replacing the reference, so the list given
     * at construction stays the one in use; a null argument makes addAll throw.
     */
    public void resetDat(List<CartInfo> data){
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Row header views, looked up once when a row is inflated and then kept as the row's tag for
     * reuse. Binding reads only cartName, cartDesc and goodsLayout.
     */
    class ViewHolder {
        public ImageView cartIcon;
        public TextView cartName;
        public TextView cartDesc;
        public LinearLayout goodsLayout;
        public ImageView checkAllIcon;
        public TextView amount;
        public TextView amount_hint;
        public TextView express_fee_desc;
        public RelativeLayout express_fee_layout;
        public TextView settlement;
        public LinearLayout checkAllLayout;
    }


    private int enabledCount = 0;
    private List<GoodInfo> enabledDatas = null;
    private List<CartInfo> mDatas;
    /**
     * True while the list is not being scrolled; loadData reads it to decide whether to request a
     * product image.
     */
    private boolean isVisible = true;

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if(position >= 0 && position < this.getCount()) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across resetDat.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.fragment_shopping_cart_item, null);
            viewHolder.cartIcon = (ImageView) convertView.findViewById(R.id.cart_icon);
            viewHolder.cartName = (TextView) convertView.findViewById(R.id.cart_name);
            viewHolder.cartDesc = (TextView) convertView.findViewById(R.id.cart_desc);
            viewHolder.goodsLayout = (LinearLayout) convertView.findViewById(R.id.goods_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // No range check here; position comes from the list view within getCount.
        final CartInfo cartInfo = mDatas.get(position);
        // With a non-empty cart_name, the name goes in cartName and the express tip in cartDesc.
        // With a null or empty name, the express tip moves into cartName and cartDesc is hidden.
        if (cartInfo.cart_name != null && !cartInfo.cart_name.equals("")) {
            viewHolder.cartDesc.setVisibility(View.VISIBLE);
            viewHolder.cartName.setText(cartInfo.cart_name);
            viewHolder.cartDesc.setText(cartInfo.cart_express_tip);
        } else {
            viewHolder.cartDesc.setVisibility(View.GONE);
            viewHolder.cartName.setText(cartInfo.cart_express_tip);
        }
        // A recycled row still holds the previous cart's children. Clearing them first stops goods
        // from two carts piling up, and it means every goods line is inflated again on each bind.
        viewHolder.goodsLayout.removeAllViews();
        for (int i = 0; i < cartInfo.promotion_group.size(); i++) {
            final PromotionGroup promotionGroup = cartInfo.promotion_group.get(i);
            if (promotionGroup.group_type == 1) {
                View promotion_layout_view = View.inflate(mContext, R.layout.fragment_shopping_cart_item_promotion_item, null);
                promotion_layout_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // jump "1" opens ZmdjWebViewActivity with the first extra_data entry. jump
                        // "2" sets sort_fragment_stc_id and switches MainActivity to fragment 1,
                        // which needs mContext to be a MainActivity or the cast throws. Any other
                        // value does nothing. Both branches need extra_data to be non-empty.
                        if("1".equals(promotionGroup.jump)){
                            Intent intent = new Intent(mContext, ZmdjWebViewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The title is attached only when it is non-empty; title and
                            // need_login must be non-null, because equals is called on them.
                            if (!promotionGroup.extra_data.get(0).title.equals("")) {
                                intent.putExtra("DATA_TITLE", promotionGroup.extra_data.get(0).title);
                            }
                            intent.putExtra("DATA_URL", promotionGroup.extra_data.get(0).url);
                            // need_login "1" gives true; an empty string or any other value gives
                            // false.
                            if (!promotionGroup.extra_data.get(0).need_login.equals("")) {
                                if ("1".equals(promotionGroup.extra_data.get(0).need_login)) {
                                    intent.putExtra("DATA_IS_NEED_LOGIN", true);
                                } else {
                                    intent.putExtra("DATA_IS_NEED_LOGIN", false);
                                }
                            } else {
                                intent.putExtra("DATA_IS_NEED_LOGIN", false);
                            }
                            mContext.startActivity(intent);
                            // Applies the slide-in transition to the activity just started; it is
                            // called after startActivity so it takes effect for that start.
                            mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
                        }else if("2".equals(promotionGroup.jump)){
                            ((MainActivity) mContext).sort_fragment_stc_id = promotionGroup.extra_data.get(0).stc_id;
                            ((MainActivity) mContext).setCurrentFragment(1);
                        }
                    }
                });

                // A throwaway holder for this banner's views; it is not stored after this
                // iteration.
                PromotionItemView promotionItemView = new PromotionItemView();
                promotionItemView.promotionLayout = promotion_layout_view.findViewById(R.id.promotion_layout);
                promotionItemView.promotionName = (TextView) promotion_layout_view.findViewById(R.id.promotion_name);
                promotionItemView.promotionContent = (TextView) promotion_layout_view.findViewById(R.id.promotion_content);
                promotionItemView.promotionSubContent = (TextView) promotion_layout_view.findViewById(R.id.promotion_sub_content);
                promotionItemView.promotionArrow = (ImageView) promotion_layout_view.findViewById(R.id.promotion_arrow);
                promotionItemView.promotionLine = promotion_layout_view.findViewById(R.id.promotion_line);

                promotionItemView.promotionName.setText(promotionGroup.title);
                promotionItemView.promotionContent.setText(promotionGroup.content);
                promotionItemView.promotionSubContent.setText(promotionGroup.sub_txt);

                // t_fg and t_bg must be strings Color.parseColor accepts, such as "#RRGGBB", or it
                // throws. The name's background must be a GradientDrawable for the cast to work.
                promotionItemView.promotionName.setTextColor(Color.parseColor(promotionGroup.t_fg));
                GradientDrawable myGrad = (GradientDrawable) promotionItemView.promotionName.getBackground();
                myGrad.setColor(Color.parseColor(promotionGroup.t_bg));

                // The arrow is shown only for the two jump values the click handler acts on.
                if("1".equals(promotionGroup.jump)||"2".equals(promotionGroup.jump)){
                    promotionItemView.promotionArrow.setVisibility(View.VISIBLE);
                }else{
                    promotionItemView.promotionArrow.setVisibility(View.GONE);
                }

                viewHolder.goodsLayout.addView(promotion_layout_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            }else if(promotionGroup.group_type == 999){

                // The fully qualified name is needed because the inner class PromotionItemView
                // hides the top-level class of the same name in this package.
                com.obrovel.shop.view.PromotionItemView itemView = new com.obrovel.shop.view.PromotionItemView(mContext, promotionGroup,iShoppingCart,cartsManager);
                viewHolder.goodsLayout.addView(itemView.viewLayout);

            }else if(promotionGroup.group_type == 500){
                //满赠活动

                FullGiveItemView fullGiveItemView = new FullGiveItemView(mContext, promotionGroup);
                // After the full-give view is added, getView returns at once. This group's goods
                // and any later groups in this cart get no views.
                viewHolder.goodsLayout.addView(fullGiveItemView.viewLayout);
                return convertView;
            }
            // Groups of type 1 and 999, and of any type not handled above, fall through to here
            // and get one line per goods after their header, if any.
            final int goods_size = promotionGroup.goods_list.size();

            for (int j = 0; j < goods_size; j++) {
                final GoodInfo goodsInfo = promotionGroup.goods_list.get(j);
                View goods_layout_view = View.inflate(mContext, R.layout.fragment_shopping_cart_item_goods_item, null);
                // Tapping a goods line opens the detail screen with the whole GoodInfo serialized
                // to JSON under JSON_DATA.
                goods_layout_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("JSON_DATA", Jackson.toJson(goodsInfo));
                        mContext.startActivity(intent);
                    }
                });

                // Every view field must be assigned before loadData, because loadData writes to
                // all of them.
                final  ProductItemView goodsView = new ProductItemView(cartInfo,viewHolder,goodsInfo);

                goodsView.checkBox = (ImageView) goods_layout_view.findViewById(R.id.checkbox);
                goodsView.checkBoxLayout= (LinearLayout) goods_layout_view.findViewById(R.id.checkbox_layout);
                goodsView.image = (ImageView) goods_layout_view.findViewById(R.id.image);
                goodsView.promotion = (TextView) goods_layout_view.findViewById(R.id.promotion);
                goodsView.name = (TextView) goods_layout_view.findViewById(R.id.name);
                goodsView.price = (TextView) goods_layout_view.findViewById(R.id.price);
                goodsView.oldPrice = (TextView) goods_layout_view.findViewById(R.id.old_price);
                goodsView.unit = (TextView) goods_layout_view.findViewById(R.id.unit);
                goodsView.storage_layout = (View) goods_layout_view.findViewById(R.id.storage_layout);
                goodsView.storage_num = (TextView) goods_layout_view.findViewById(R.id.storage_num);
                goodsView.storage_unit = (TextView) goods_layout_view.findViewById(R.id.storage_unit);
                goodsView.reduce = (ImageView) goods_layout_view.findViewById(R.id.reduce);
                goodsView.add = (ImageView) goods_layout_view.findViewById(R.id.add);
                goodsView.num = (TextView) goods_layout_view.findViewById(R.id.num);
                goodsView.delete = (TextView) goods_layout_view.findViewById(R.id.delete);
                goodsView.noStorageImg = (ImageView) goods_layout_view.findViewById(R.id.image_nostorage);
                goodsView.noStorageTxt = (TextView) goods_layout_view.findViewById(R.id.text_nostorage);
                goodsView.tv_item_shop_cart_divider = (TextView) goods_layout_view.findViewById(R.id.tv_item_shop_cart_divider);
                goodsView.tv_item_cart_less_back = (TextView) goods_layout_view.findViewById(R.id.tv_item_cart_less_back);
                goodsView.enabledLayout = (LinearLayout) goods_layout_view.findViewById(R.id.ll_enabled);
                goodsView.line = goods_layout_view.findViewById(R.id.line);
                goodsView.line2 = goods_layout_view.findViewById(R.id.line2);
                // setFlags replaces all paint flags with strike-through alone, so anti-aliasing
                // has to be switched back on in the next line.
                goodsView.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
                goodsView.oldPrice.getPaint().setAntiAlias(true);

                goodsView.loadData();

                // The last goods of a group shows line2 and every other goods shows line. With 3
                // goods, j=0 and j=1 get line and j=2 gets line2.
                if (j == goods_size - 1) {
                    goodsView.line2.setVisibility(View.VISIBLE);
                    goodsView.line.setVisibility(View.GONE);
                } else {
                    goodsView.line2.setVisibility(View.GONE);
                    goodsView.line.setVisibility(View.VISIBLE);
                }
                viewHolder.goodsLayout.addView(goods_layout_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            }
        }
        return convertView;
    }


    class PromotionItemView {
        public View promotionLayout;
        public TextView promotionName;
        public TextView promotionContent;
        public TextView promotionSubContent;
        public ImageView promotionArrow;
        public View promotionLine;
    }

    /**
     * Holder and binder for one goods line. A new one is made for every goods on every bind, and
     * its click handlers keep references to it.
     */
    class ProductItemView{
        public ImageView checkBox;
        public LinearLayout checkBoxLayout;
        public ImageView image;
        public TextView promotion;
        public TextView name;
        public TextView price;
        public TextView oldPrice;
        public TextView unit;
        public View storage_layout;
        public TextView storage_num;
        public TextView storage_unit;
        public ImageView reduce;
        public ImageView add;
        public TextView num;
        public TextView delete;
        public ImageView noStorageImg;
        public TextView noStorageTxt;
        public TextView tv_item_shop_cart_divider;
        public TextView tv_item_cart_less_back;
        public LinearLayout enabledLayout;
        public View line;
        public View line2;
        public GoodInfo goodsInfo;
        public CartInfo cartInfo;
        public ViewHolder viewHolder;
        /**
         * Keeps the cart, the row holder and the goods this line shows; the view fields are
         * assigned by getView afterwards.
         */
        public ProductItemView(CartInfo _cartInfo,ViewHolder _viewHolder,GoodInfo _goodsInfo){
            cartInfo = _cartInfo;
            viewHolder = _viewHolder;
            goodsInfo = _goodsInfo;
        }
        public void loadData() {
            // During a scroll no image is requested, and the freshly inflated view keeps its
            // layout default until the idle rebind.
            if (isVisible) {
                ImageCache.loadImage(goodsInfo.goods_image, image, R.drawable.product_small_default);
            }

            // act_flag must be non-null. A non-empty flag title adds one ideographic space
            // (U+3000) per title character in front of the name. For example, a 2-character title
            // puts two full-width spaces before goods_name, and the title itself goes in the
            // promotion badge.
            if (!TextUtils.isEmpty(goodsInfo.act_flag.title)) {
                String tmpString = "";
                for (int i =0 ; i<goodsInfo.act_flag.title.length();i++){
                    tmpString = tmpString + "\u3000";
                }
                name.setText(tmpString+goodsInfo.goods_name);
                promotion.setText(goodsInfo.act_flag.title);
                promotion.setTextColor(Color.parseColor(goodsInfo.act_flag.t_fg));
                GradientDrawable myGrad = (GradientDrawable)promotion.getBackground();
                myGrad.setColor(Color.parseColor(goodsInfo.act_flag.t_bg));
                promotion.setVisibility(View.VISIBLE);
            } else {
                name.setText(goodsInfo.goods_name);
                promotion.setVisibility(View.GONE);
            }

            price.setText("¥" + goodsInfo.goods_price);
            unit.setText("/" + goodsInfo.goods_unit);
            // goods_state 100 takes the else branch (the not-on-sale-time label). Every other
            // state gets quantity controls, which the state-not-1 check below can then disable
            // again.
            if(goodsInfo.goods_state != 100){
                // The prices are compared as strings, so "10.00" against "10" counts as different
                // and shows the struck-through market price. goods_price must be non-null.
                if (!goodsInfo.goods_price.equals(goodsInfo.goods_marketprice)) {
                    oldPrice.setVisibility(View.VISIBLE);
                    oldPrice.setText("¥" + goodsInfo.goods_marketprice);
                } else {
                    oldPrice.setVisibility(View.GONE);
                }
                storage_layout.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                noStorageImg.setVisibility(View.GONE);
                noStorageTxt.setVisibility(View.GONE);
                reduce.setVisibility(View.VISIBLE);
                num.setVisibility(View.VISIBLE);
                add.setVisibility(View.VISIBLE);

                num.setText(String.valueOf(goodsInfo.goods_num));

                // selected 1 shows a checked box and any other value an unchecked one.
                if (goodsInfo.selected == 1) {
                    checkBox.setImageResource(R.drawable.cart_checked);
                } else {
                    checkBox.setImageResource(R.drawable.cart_unchecked);
                }

                // This runs after the selected image is set, so for any state other than 1 the
                // disabled icon replaces it and the quantity controls are hidden.
                if(goodsInfo.goods_state != 1){
                    checkBox.setImageResource(R.drawable.cart_check_disenable);
                    noStorageTxt.setVisibility(View.VISIBLE);
                    noStorageTxt.setText("失效");
                    reduce.setVisibility(View.GONE);
                    add.setVisibility(View.GONE);
                    num.setVisibility(View.GONE);

                    tv_item_cart_less_back.setVisibility(View.VISIBLE);

                }

                //按钮勾选事件
                checkBoxLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Flips the checked flag held by CartsManager, not goodsInfo.selected. The
                        // box changes only when refresh rebuilds the data. Goods with no local
                        // entry ignore the tap.
                        LocalGoods localGoods = cartsManager.getLocalGoods(goodsInfo.goods_id);
                        if (localGoods != null) {
                            localGoods.checked = !localGoods.checked;
                            iShoppingCart.refresh();
                        }
                    }
                });

                // 增加购物车中商品数量
                add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // refresh is called only when addGoodsInfo reports success.
                        if (cartsManager.addGoodsInfo(goodsInfo)) {
                            iShoppingCart.refresh();
                        }
                    }
                });

                reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int buyCount = cartsManager.getCountByGoodsId(goodsInfo.goods_id);
                        // At the minimum order count, or at 1, the tap first asks whether to
                        // delete the goods, and Cancel leaves the cart unchanged. Example: with
                        // goods_min_ordernum 5, a count of 5 shows the dialog, while a count of 6
                        // reduces at once.
                        if (buyCount == goodsInfo.goods_min_ordernum || buyCount == 1) {
                            new AlertDialog.Builder(mContext).setTitle("提示")
                                    .setMessage("是否要删除该商品?")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (cartsManager.reduceGoodsInfo(goodsInfo)) {
                                                iShoppingCart.refresh();
                                            }
                                        }
                                    }).setNegativeButton("取消", null).show();
                        } else {
                            if (cartsManager.reduceGoodsInfo(goodsInfo)) {
                                iShoppingCart.refresh();
                            }
                        }
                    }
                });
            }else{
                // Goods outside sale time: the box is disabled, delete and the no-storage image
                // and text are shown, and no quantity controls appear.
                oldPrice.setVisibility(View.GONE);
                storage_layout.setVisibility(View.GONE);
                checkBox.setImageResource(R.drawable.cart_check_disenable);
                delete.setVisibility(View.VISIBLE);
                noStorageImg.setVisibility(View.VISIBLE);
                noStorageTxt.setVisibility(View.VISIBLE);

                if (goodsInfo.goods_state == 100){
                    noStorageTxt.setText("不在可\n售时间");
                }else if(goodsInfo.goods_storage <= 0){
                }

                reduce.setVisibility(View.GONE);
                num.setVisibility(View.GONE);
                add.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Two passes over every goods in the cart. If none has goods_state other than 100, including a
     * cart with no goods, the result is ALL_CHECK_DISENABLE. Otherwise the result is
     * ALL_CHECK_SELECTED only when each such goods has selected other than 0. States other than 1
     * and 100 still count here, though loadData shows them disabled.
     */
    public int getALLCheckState(CartInfo mList) {
        boolean noStory = true;
        boolean flg = true;

        for (PromotionGroup promotionGroup : mList.promotion_group) {
            for (GoodInfo goodsInfo : promotionGroup.goods_list) {
                if(goodsInfo.goods_state != 100){
                    noStory = false;
                }
            }
        }
        if (noStory) {
            return ALL_CHECK_DISENABLE;
        }

        for (PromotionGroup promotionGroup : mList.promotion_group) {
            for (GoodInfo goodsInfo : promotionGroup.goods_list) {
                // One unselected goods is enough: states [100, 1 selected 1, 2 selected 0] give
                // ALL_CHECK_UNSELECTED.
                if(goodsInfo.goods_state != 100 && goodsInfo.selected == 0){
                    flg = false;
                }
            }
        }
        if (flg) {
            return ALL_CHECK_SELECTED;
        } else {
            return ALL_CHECK_UNSELECTED;
        }


    }
}
