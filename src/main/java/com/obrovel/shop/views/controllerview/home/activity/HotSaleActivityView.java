/*
 * Fills the home page's hot-sale section. It styles the header and attaches an adapter whose cards
 * use the base binding with the discount badge always hidden. A tap on any card or on the section
 * opens HotSaleActivity through one shared helper.
 */
package com.obrovel.shop.views.controllerview.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obrovel.shop.R;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.views.activity.HotSaleActivity;

import java.util.List;

/**
 * 首页-热销排行
 */
public class HotSaleActivityView extends HomeActivityView {


    /**
     * Set by processLogic during the base constructor. It has no initializer, so that value is
     * kept after the base constructor returns.
     */
    private HotSaleListAdapter adapter;

    public HotSaleActivityView(Activity mActivity, List<GoodInfo> mDatas) {
        super(mActivity, mDatas);
    }

    @Override
    protected void setTitleStyle() {
        headerIcon.setImageResource(R.drawable.ic_activity_hot_sale);
        headerTip.setText("热销排行");
        headerTip.setTextColor(Color.parseColor("#ff5b49"));
        headerStepIn.setText("大家都爱买");
    }

    @Override
    protected void processLogic() {
        adapter = new HotSaleListAdapter();
        listView.setAdapter(adapter);
    }

    private class HotSaleListAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mActivity, HomeActivityView.LIST_ITEM_VIEW_ID, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.bindData(position);
            holder.bindListener(position);
        }

        @Override
        public int getItemCount() {
            // Includes the last entry, which the base binding shows as the check-all card.
            return mDatas.size();
        }
    }

    private class MyViewHolder extends ActivityViewHolder {

        public MyViewHolder(View v) {
            super(v);
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            // Runs after the base binding, which may have shown the voucher_label badge, so every
            // card here ends up without a badge.
            voucherActivity.setVisibility(View.GONE);
        }

        @Override
        public void bindListener(int position) {
            super.bindListener(position);
            // rootView is the enclosing section's root, not this card. The whole section therefore
            // opens HotSaleActivity, and this listener is set again on every bind.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpActivity();
                }
            });
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View refView) {
                    jumpActivity();
                }
            });
        }

        private void jumpActivity() {
            Intent intent = new Intent(mActivity, HotSaleActivity.class);
            mActivity.startActivity(intent);
        }
    }
}
