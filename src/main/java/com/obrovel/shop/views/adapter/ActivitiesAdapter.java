/*
 * Shows the goods list of an ActivitiesInfo in a RecyclerView, one product card per item. setDatas
 * swaps in new data and redraws. Each bind fills a card with the name, price, an optional market
 * price, a discount label and a badge for the quantity CartsManager already holds. Tapping the
 * image opens product details with the good serialized to JSON. Tapping add-to-cart asks
 * CartsManager to add the good; on success the adapter redraws every card, broadcasts a
 * cart-change intent and tells the host ActivitiesActivity to refresh its cart.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixmenix.utils.ImageCache;
import com.ixmenix.utils.Jackson;
import com.ixmenix.utils.MyOnClickListener;
import com.obrovel.shop.R;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.ActivitiesInfo;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.views.activity.ActivitiesActivity;
import com.obrovel.shop.views.activity.ProductDetailActivity;
import com.obrovel.shop.views.controllerview.home.ProductView;

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.MyHolder> {
    private Activity mActivity;
    private CartsManager cartsManager;
    /**
     * Null until setDatas is called; while it is null, getItemCount reports zero rows.
     */
    private ActivitiesInfo mDatas;

    public ActivitiesAdapter(Activity mActivity, CartsManager cartsManager) {
        this.mActivity = mActivity;
        this.cartsManager = cartsManager;
    }

    public void setDatas(ActivitiesInfo datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ProductView productView;

        public MyHolder(View itemView) {
            super(itemView);
            productView = new ProductView(itemView);
        }

        public void bindData(final GoodInfo goodInfo) {
            productView.view.setVisibility(View.VISIBLE);
            ImageCache.loadImage(goodInfo.goods_image, productView.img, R.drawable.product_small_default);

            productView.name.setText(goodInfo.goods_name);
            productView.price.setText("\u00A5" + goodInfo.goods_price);
            // The market price is only considered when it differs from the selling price. equals
            // is called on goods_price, so that field must be non-null.
            if (!goodInfo.goods_price.equals(goodInfo.goods_marketprice)) {
                if (!TextUtils.isEmpty(goodInfo.goods_marketprice)) {
                    // If parsing fails, this stays 0, which is below 100, so the raw string is
                    // still shown. For example, "99.5" is shown as ¥99.5, "120" is hidden, and
                    // "abc" is shown as ¥abc.
                    double tmpMarketPrice = 0;
                    try {
                        tmpMarketPrice = Double.parseDouble(goodInfo.goods_marketprice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tmpMarketPrice < 100) {
                        productView.oldPrice.setVisibility(View.VISIBLE);
                        productView.oldPrice.setText("\u00A5" + goodInfo.goods_marketprice);
                    } else {
                        productView.oldPrice.setVisibility(View.GONE);
                    }
                } else {
                    productView.oldPrice.setVisibility(View.GONE);
                }
                productView.manjianImg.setVisibility(View.GONE);
            } else {
                productView.oldPrice.setVisibility(View.GONE);
                productView.manjianImg.setVisibility(View.GONE);
            }
            // The label is hidden first so a recycled card does not keep the previous item's text.
            // When both thresholds are set, threshold_send is written last and replaces
            // threshold_minus.
            productView.voucherTip.setVisibility(View.GONE);
            if (goodInfo.discount_labels != null) {
                if (!TextUtils.isEmpty(goodInfo.discount_labels.threshold_minus)) {
                    productView.voucherTip.setVisibility(View.VISIBLE);
                    productView.voucherTip.setText(goodInfo.discount_labels.threshold_minus);
                }
                if (!TextUtils.isEmpty(goodInfo.discount_labels.threshold_send)) {
                    productView.voucherTip.setVisibility(View.VISIBLE);
                    productView.voucherTip.setText(goodInfo.discount_labels.threshold_send);
                }
            }

            // The count is keyed by both goods_id and cooperater_id. Above 99 it is capped as
            // text: 150 shows "99+" and 7 shows "7".
            int count = cartsManager.getCountByGoodsId(goodInfo.goods_id, goodInfo.cooperater_id);
            if (count > 0) {
                productView.num.setVisibility(View.VISIBLE);
                if (count > 99) {
                    productView.num.setText("99+");
                } else {
                    productView.num.setText(Integer.toString(count));
                }
            } else {
                productView.num.setVisibility(View.GONE);
            }
            productView.manjianImg.setVisibility(View.GONE);
        }

        /**
         * Listeners are reattached on every bind so they capture this position's goodInfo rather
         * than the one the recycled holder was first bound to.
         */
        public void loadListener(final GoodInfo goodInfo) {
            productView.img.setOnClickListener(new MyOnClickListener() {
                @Override
                protected void myOnClick(View view) {
                    Intent intent = new Intent(mActivity, ProductDetailActivity.class);
                    intent.putExtra("JSON_DATA", Jackson.toJson(goodInfo));
                    mActivity.startActivity(intent);
                }
            });

            productView.addCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cartsManager.addGoodsInfo(goodInfo)) {
                        // Rebinding all cards updates the count badge computed in bindData.
                        ActivitiesAdapter.this.notifyDataSetChanged();
                        // After the broadcast, the host is cast to ActivitiesActivity, so this
                        // adapter only works inside that activity.
                        mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));

                        ((ActivitiesActivity) mActivity).updateMyCart();
                    }
                }
            });
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated with no parent, so the RecyclerView does not get to size the root
        // from its XML layout params.
        return new MyHolder(View.inflate(mActivity, R.layout.product, null));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The position indexes goods_list directly and must stay below the size reported by
        // getItemCount.
        holder.bindData(mDatas.goods_list.get(position));
        holder.loadListener(mDatas.goods_list.get(position));
    }

    @Override
    public int getItemCount() {
        // Once mDatas is set, goods_list is assumed to be non-null.
        return mDatas == null ? 0 : mDatas.goods_list.size();
    }
}
