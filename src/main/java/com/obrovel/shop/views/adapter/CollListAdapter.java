/*
 * Binds a list of GoodInfo rows, each showing image, name, description, voucher label, price,
 * struck-through market price, a favourite toggle and cart quantity controls. getView inflates a
 * row once and caches its views in a ChildItem tag, then loadView fills the row and replaces every
 * click listener on each bind. Cart quantities are read from the shared CartsManager on each bind,
 * so add and reduce clicks only update the manager and call notifyDataSetChanged. Favourite clicks
 * go through ProfileApi while the host activity shows its loading indicator; on success the item's
 * my_favorite is updated and a user-info-change broadcast is sent.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.MyOnClickListener;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.api.ProfileApi;
import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.listener.goods.OnAddOrLoseClickListener;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.util.GoodsPriceUtil;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.activity.MyCollActivity;
import com.obrovel.shop.views.activity.ProductDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, start the detail screen, load resources and send broadcasts;
     * setCollState casts it to MyCollActivity, so favourite clicks need that activity as host.
     */
    protected Activity context;
    /**
     * Read directly by getCount and getItem; the favourite callbacks write my_favorite back into
     * these same GoodInfo objects.
     */
    protected List<GoodInfo> dataList;
    /**
     * Optional; add and reduce clicks skip it when null but still redraw.
     */
    private OnAddOrLoseClickListener mListener;
    /**
     * Source of each row's cart quantity and target of add and reduce clicks; the adapter keeps
     * the reference it was given, so cart changes made through the same manager elsewhere show up
     * on the next bind.
     */
    private CartsManager cartsManager;

    public CollListAdapter(Activity context, CartsManager _cartsManager, List<GoodInfo> dataList) {
        this.context = context;
        cartsManager = _cartsManager;
        this.dataList = dataList;
    }

    /**
     * Replaces the list reference and redraws at once; getCount calls size() on it, so it must not
     * be null.
     */
    public void setData(List<GoodInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setListener(OnAddOrLoseClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public GoodInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ChildItem tag, so findViewById runs only when a row
        // is first inflated.
        ChildItem viewChild = null;
        if (convertView != null) {
            viewChild = (ChildItem) convertView.getTag();
        }
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_coll, null);
            viewChild = new ChildItem();
            viewChild.image = (ImageView) convertView.findViewById(R.id.image);
            viewChild.name = (TextView) convertView
                    .findViewById(R.id.name);

            viewChild.promotionLayout = (LinearLayout) convertView.findViewById(R.id.promotion_layout);
            viewChild.promotionTextViews = new TextView[5];
            viewChild.promotionTextViews[0] = (TextView) convertView.findViewById(R.id.promotion_textview1);
            viewChild.promotionTextViews[1] = (TextView) convertView.findViewById(R.id.promotion_textview2);
            viewChild.promotionTextViews[2] = (TextView) convertView.findViewById(R.id.promotion_textview3);
            viewChild.promotionTextViews[3] = (TextView) convertView.findViewById(R.id.promotion_textview4);
            viewChild.promotionTextViews[4] = (TextView) convertView.findViewById(R.id.promotion_textview5);

            viewChild.describ = (TextView) convertView
                    .findViewById(R.id.tv_good_info_child_describe);
            viewChild.price = (TextView) convertView
                    .findViewById(R.id.price);
            viewChild.unit = (TextView) convertView
                    .findViewById(R.id.unit);
            viewChild.oldPrice = (TextView) convertView
                    .findViewById(R.id.old_price);
            viewChild.minSaleNum = (TextView) convertView
                    .findViewById(R.id.min_sale_num);
            viewChild.minSaleNumDesc=(TextView)convertView.findViewById(R.id.min_sale_num_desc);
            viewChild.reduce = (ImageView) convertView
                    .findViewById(R.id.reduce);
            viewChild.add = (ImageView) convertView
                    .findViewById(R.id.add);
            viewChild.num = (TextView) convertView
                    .findViewById(R.id.num);
            //收藏按钮
            viewChild.collect = (TextView) convertView.findViewById(R.id.tv_item_coll_coll);
            //localNoStorage
            viewChild.noStorage = (TextView) convertView.findViewById(R.id.no_storage);
            // The strike-through flag is set on the TextView's paint, so setting it once at
            // inflate time carries over to every reuse of the row.
            viewChild.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewChild.oldPrice.getPaint().setAntiAlias(true);
            viewChild.voucherTip = (TextView) convertView.findViewById(R.id.tv_product_voucher);
            //设置属性
            convertView.setTag(viewChild);
        }

        // Every bind re-runs loadView, which also replaces the click listeners so they close over
        // the current item and position.
        loadView(position, viewChild, convertView);

        return convertView;
    }

    //加载显示数据
    private void loadView(final int position, final ChildItem viewItem, View viewChild) {
        // The item is read once here and captured by all listeners set below, so clicks act on the
        // GoodInfo bound to the row at that moment.
        final GoodInfo goodInfo = getItem(position);
        //load image
        MyGlide.loadImage(context, goodInfo.goods_image, viewItem.image, R.drawable.product_small_default);
        // goto product detail when click
        viewChild.setOnClickListener(new MyOnClickListener() {
            @Override
            protected void myOnClick(View view) {
                Intent intent = new Intent(context,
                        ProductDetailActivity.class);
                intent.putExtra("cooperater_id", "0");
                intent.putExtra("JSON_DATA", Jackson.toJson(goodInfo));
                context.startActivity(intent);
            }
        });

        viewItem.name.setText(goodInfo.goods_name);
        // An empty description hides the line with GONE so the row closes up instead of leaving a
        // blank gap.
        if (!goodInfo.goods_desc.equals("")) {
            viewItem.describ.setVisibility(View.VISIBLE);
            viewItem.describ.setText(goodInfo.goods_desc);
        } else {
            viewItem.describ.setVisibility(View.GONE);
        }
        // A NullPointerException raised here is only printed, so the rest of the row still binds.
        try {
            if (!TextUtils.isEmpty(goodInfo.voucher_label)) {
                viewItem.voucherTip.setVisibility(View.VISIBLE);
                viewItem.voucherTip.setText(goodInfo.voucher_label);
            } else {
                viewItem.voucherTip.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        //收藏
        viewItem.collect.setVisibility(View.VISIBLE);
        // my_favorite 0 shows the unselected icon, 1 the selected icon, and any other value hides
        // the button.
        if (goodInfo.my_favorite == 0) {
            viewItem.collect.setBackground(context.getResources().getDrawable(R.drawable.ic_coll_item_sele_normal));
        } else if (goodInfo.my_favorite == 1) {
            viewItem.collect.setBackground(context.getResources().getDrawable(R.drawable.ic_coll_item_sele_sele));
        } else {
            viewItem.collect.setVisibility(View.GONE);
        }

        // Clicks act only for 0 or 1, and nothing changes on screen until the server answers in
        // setCollState.
        viewItem.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goodInfo.my_favorite == 0) {
                    setCollState(viewItem, position, true);
                } else if (goodInfo.my_favorite == 1) {
                    setCollState(viewItem, position, false);
                }
            }
        });

        viewItem.price.setText("¥" + goodInfo.goods_price);

        // Example: goods_price 12.5 with goods_unit "kg" shows ¥12.5 and /kg; an empty unit clears
        // the text so a recycled row shows no unit left from another item.
        if (!TextUtils.isEmpty(goodInfo.goods_unit)) {
            viewItem.unit.setText("/" + goodInfo.goods_unit);
        } else {
            viewItem.unit.setText("");
        }

        //判断是否显示原价
        if (GoodsPriceUtil.isSalePrice(goodInfo.goods_price, goodInfo.goods_marketprice)) {
            viewItem.oldPrice.setVisibility(View.VISIBLE);
            viewItem.oldPrice.setText("¥" + goodInfo.goods_marketprice);
        } else {
            viewItem.oldPrice.setVisibility(View.GONE);
        }

        // goods_state 100 replaces all purchase controls with the no_storage label and its fixed
        // text, so neither add nor reduce can be clicked for that item.
        if(goodInfo.goods_state == 100) {
            viewItem.noStorage.setVisibility(View.VISIBLE);
            viewItem.noStorage.setText("不在可售时间");
            viewItem.reduce.setVisibility(View.GONE);
            viewItem.num.setVisibility(View.GONE);
            viewItem.add.setVisibility(View.GONE);
            viewItem.minSaleNum.setVisibility(View.GONE);
            viewItem.minSaleNumDesc.setVisibility(View.GONE);
        } else {
            //减号标识，购入数量
            int buyCount = this.cartsManager.getCountByGoodsId(goodInfo.goods_id, "0");
            // With items in the cart the row shows reduce, count and add, e.g. buyCount 3 shows 3
            // between the buttons, and the minimum-order hint is hidden.
            if (buyCount > 0) {
                viewItem.minSaleNum.setVisibility(View.GONE);
                viewItem.minSaleNumDesc.setVisibility(View.GONE);
                viewItem.noStorage.setVisibility(View.GONE);
                viewItem.reduce.setVisibility(View.VISIBLE);
                viewItem.num.setVisibility(View.VISIBLE);
                viewItem.add.setVisibility(View.VISIBLE);

                viewItem.num.setText(Integer.toString(buyCount));
            } else {
                // With nothing in the cart only the add button shows; a minimum above 1, e.g. 5
                // with unit kg, adds the hint 5 and kg起售, while a minimum of 1 or less shows no
                // hint.
                if (goodInfo.goods_min_ordernum > 1) {
                    viewItem.minSaleNum.setText(Integer.toString(goodInfo.goods_min_ordernum));
                    viewItem.minSaleNum.setVisibility(View.VISIBLE);
                    viewItem.minSaleNumDesc.setText(goodInfo.goods_unit+"起售");
                    viewItem.minSaleNumDesc.setVisibility(View.VISIBLE);
                } else {
                    viewItem.minSaleNum.setVisibility(View.GONE);
                    viewItem.minSaleNumDesc.setVisibility(View.GONE);
                }
                viewItem.noStorage.setVisibility(View.GONE);
                viewItem.reduce.setVisibility(View.GONE);
                viewItem.num.setVisibility(View.GONE);
                viewItem.add.setVisibility(View.VISIBLE);
            }
        }

        viewItem.reduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The manager decides whether the change happened; only then is the listener told
                // and the list redrawn, which re-reads the new count through getCountByGoodsId.
                if(cartsManager.reduceGoodsInfo(goodInfo)) {
                    if (mListener != null)
                        mListener.onLoseClick(v, goodInfo);
                    notifyDataSetChanged();
                }
            }
        });

        viewItem.add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as reduce: a false return from addGoodsInfo leaves the row and the
                // listener untouched.
                if(cartsManager.addGoodsInfo(goodInfo)) {
                    if(mListener != null) {
                        mListener.onAddClick(v, goodInfo);
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    // 商品收藏数据设置
    private void setCollState(final ChildItem childItem, final int position, final boolean isToColl) {

        Map<String,String> params = new HashMap<>();
        params.put("goods_id",getItem(position).goods_id);
        // Throws ClassCastException unless the adapter was built with a MyCollActivity as its
        // context.
        final MyCollActivity myCollActivity = (MyCollActivity) context;
        myCollActivity.showLoading();
        if(isToColl){//添加收藏
            ProfileApi.addCollect(context, params, new Response.Listener<ROResp>() {
                @Override
                public void onResponse(ROResp response) {
                    myCollActivity.stopLoading();
                    // Only code 0 counts as success: the icon switches, my_favorite on the item
                    // fetched again by position becomes 1, the list redraws and the
                    // user-info-change broadcast is sent; other codes show the server's msg, and a
                    // null response only stops the loading indicator.
                    if(null != response && response.code==0){
                        childItem.collect.setBackground(context.getResources().getDrawable(R.drawable.ic_coll_item_sele_sele));
                        getItem(position).my_favorite=1;
                        notifyDataSetChanged();
                        context.sendBroadcast(new Intent("com.obrovel.shop.ACTION_USER_INFO_CHANGE"));
                        ToastBox.showBottom(context,"添加成功");
                    }else if (null != response){
                        ToastBox.showBottom(context,response.msg);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure leaves my_favorite and the icon unchanged, so the next
                    // click retries the same action.
                    myCollActivity.stopLoading();
                    ToastBox.showBottom(context,"网络错误");
                }
            });
        }else {//取消收藏
            // Mirrors the add branch, setting my_favorite back to 0 and the normal icon on
            // success.
            ProfileApi.cancelCollect(context, params, new Response.Listener<ROResp>() {
                @Override
                public void onResponse(ROResp response) {
                    myCollActivity.stopLoading();
                    if(null != response && response.code==0){
                        childItem.collect.setBackground(context.getResources().getDrawable(R.drawable.ic_coll_item_sele_normal));
                        getItem(position).my_favorite=0;
                        notifyDataSetChanged();
                        context.sendBroadcast(new Intent("com.obrovel.shop.ACTION_USER_INFO_CHANGE"));
                        ToastBox.showBottom(context,"取消成功");
                    }else if (null != response){
                        ToastBox.showBottom(context,response.msg);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    myCollActivity.stopLoading();
                    ToastBox.showBottom(context,"网络错误");
                }
            });
        }
    }

    /**
     * View references for one row, stored as the row's tag; filled once at inflate time and reused
     * on every later bind.
     */
    public class ChildItem {
        public ImageView image;
        public TextView name;
        public TextView describ;
        public LinearLayout promotionLayout;
        public TextView[] promotionTextViews;
        public TextView price;
        public TextView unit;
        public TextView oldPrice;
        public TextView minSaleNum;
        public TextView minSaleNumDesc;
        public ImageView reduce;
        public ImageView add;
        public TextView num;
        //collect
        public TextView collect;
        public TextView noStorage;
        public TextView voucherTip;
    }
}
