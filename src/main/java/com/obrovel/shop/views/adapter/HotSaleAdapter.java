/*
 * Shows a ranked list of goods from a HotSaleInfo in a RecyclerView, one GoodsView per holder,
 * each bound with the shared CartsManager so its add and remove buttons change the cart. Each bind
 * reapplies the image size and name line limit, shows the position as the row index, and rounds
 * only the top of the first row and the bottom of the last. An add or remove click redraws every
 * row, calls updateMyCart on the host, and broadcasts a cart-change intent. The host Activity must
 * be a HotSaleActivity, because the click path casts it to that type.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obrovel.shop.R;
import com.obrovel.shop.listener.goods.OnAddOrLoseClickListener;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.home.HotSaleInfo;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.views.activity.HotSaleActivity;
import com.obrovel.shop.views.controllerview.goods.GoodsView;

public class HotSaleAdapter extends RecyclerView.Adapter<HotSaleAdapter.MyHolder> {

    /**
     * Width and height given to every GoodsView in configView; the same value is used for both, so
     * images are square.
     */
    private int imageSize = 100;
    private CartsManager cartsManager;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never reached with
     * a null source.
     */
    private HotSaleInfo mDatas;
    private Activity mActivity;

    public HotSaleAdapter(Activity context, CartsManager cartsManager, HotSaleInfo mDatas) {
        this.mActivity = context;
        this.cartsManager = cartsManager;
        this.mDatas = mDatas;
    }

    /**
     * Replaces the whole source object and redraws every row; there are no item-level change
     * notifications.
     */
    public void setDatas(HotSaleInfo datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GoodsView goodsView = new GoodsView(mActivity);
        return new MyHolder(goodsView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The adapter position indexes goods_list directly, so the list order is the shown
        // ranking.
        holder.bindData(mDatas.goods_list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null HotSaleInfo counts as an empty list rather than an error.
        return null == mDatas ? 0: mDatas.goods_list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private GoodsView goodsView;

        public MyHolder(GoodsView goodsView) {
            super(goodsView);

            this.goodsView = goodsView;
            // Set once per holder: full width, height from content, and 10dp left and right
            // margins converted to pixels through DisplayUtil.dip2px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DisplayUtil.dip2px(mActivity, 10), 0, DisplayUtil.dip2px(mActivity, 10) , 0);
            goodsView.setLayoutParams(params);
        }

        public void bindData(GoodInfo goodInfo, int position) {

            // Runs before every bind because a recycled GoodsView may have been set up
            // differently.
            configView();
            goodsView.bindData(mActivity, cartsManager, goodInfo);

            goodsView.setIndexShowState(true);
            goodsView.setIndex(position);
            // With 5 items, row 0 gets the top-rounded drawable, row 4 the bottom-rounded one, and
            // rows 1 to 3 plain white. A single row matches only the first branch, so it gets just
            // the top drawable.
            if (0 == position){
                goodsView.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_rect4_top_inner_white));
            } else if (getItemCount() - 1 == position) {
                goodsView.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_rect4_bottom_inner_white));
            } else {
                goodsView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            }

            // A new listener replaces the old one on each bind, so clicks always refer to the item
            // the view currently shows.
            goodsView.setOnAddOrLoseClickListener(new OnAddOrLoseClickListener() {
                @Override
                public void onAddClick(View add, GoodInfo gi) {
                    updateUIByChange();
                }

                @Override
                public void onLoseClick(View add, GoodInfo gi) {
                    updateUIByChange();
                }
            });
        }

        private void configView(){
            goodsView.setImageSize(imageSize, imageSize);
            goodsView.setNameMaxLines(3);
        }

        /**
         * Redraws all rows so quantities refresh, then asks the host activity to refresh its cart,
         * then broadcasts so receivers elsewhere can update too.
         */
        private void updateUIByChange(){
            notifyDataSetChanged();
            ((HotSaleActivity)mActivity).updateMyCart();
            mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
        }
    }
}
