/*
 * Shows LowPriceInfo goods in a RecyclerView using GoodsView cards. Each card is resized for this
 * list to a square image of 100dp, up to three name lines and an info area of 104dp.
 * GoodsView.loadDatas draws the good together with its cart state from CartsManager. Its
 * UpdateListener callback redraws all cards, refreshes the host CheapActivity's cart and
 * broadcasts a cart-change intent. Tapping the card content opens product details with the good
 * serialized to JSON.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixmenix.utils.Jackson;
import com.obrovel.shop.R;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.home.LowPriceInfo;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.views.activity.CheapActivity;
import com.obrovel.shop.views.activity.ProductDetailActivity;
import com.obrovel.shop.views.controllerview.product.GoodsView;

public class CheapAdapter extends RecyclerView.Adapter<CheapAdapter.MyHolder> {
    private Activity mActivity;
    private CartsManager cartsManager;
    private LowPriceInfo mDatas;
    /**
     * Converted from 100dp to pixels once in the constructor and reused as both the width and the
     * height of every card image.
     */
    private int imageSize = 0;

    public CheapAdapter(Activity mActivity, CartsManager cartsManager, LowPriceInfo mDatas) {
        this.mActivity = mActivity;
        this.cartsManager = cartsManager;
        this.mDatas = mDatas;
        imageSize = DisplayUtil.dip2px(mActivity, 100);
    }

    public void setDatas(LowPriceInfo mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private GoodsView goodsView;
        private View itemView;

        public MyHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            goodsView = new GoodsView(itemView, mActivity);
        }

        public void bindData(final GoodInfo goodInfo) {
            // Runs on every bind, so the sizes also apply to holders recycled from earlier
            // positions.
            configView();
            goodsView.loadDatas(cartsManager, goodInfo, false, new GoodsView.UpdateListener() {
                @Override
                public void onChanged() {
                    // This calls the outer adapter's notifyDataSetChanged, which rebinds every
                    // card so their cart state matches. The next line casts the host to
                    // CheapActivity, so the adapter only works inside that activity.
                    notifyDataSetChanged();
                    ((CheapActivity) mActivity).updateMyCart();
                    mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
                }
            });

            goodsView.setContentViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, ProductDetailActivity.class);
                    intent.putExtra("JSON_DATA", Jackson.toJson(goodInfo));
                    mActivity.startActivity(intent);
                }
            });
        }

        private void configView() {
            ViewGroup.LayoutParams layoutParams = goodsView.image.getLayoutParams();
            // The existing layout params are changed in place before layout; no new params object
            // is set.
            layoutParams.height = imageSize;
            layoutParams.width = imageSize;

            goodsView.name.setMaxLines(3);
            ViewGroup.LayoutParams containerParams = goodsView.infoContainer.getLayoutParams();
            // Unlike imageSize, this height is converted from dp on every bind.
            containerParams.height = DisplayUtil.dip2px(mActivity, 104);
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mActivity, R.layout.good_info_child, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // goods_list must be non-null, and the position must be below its size.
        holder.bindData(mDatas.goods_list.get(position));
    }

    @Override
    public int getItemCount() {
        // Null data gives zero rows; once data is set, goods_list is assumed to be non-null.
        return mDatas == null ? 0 : mDatas.goods_list.size();
    }
}
