/*
 * Fills the home page's activity section. The base class builds the header and horizontal list;
 * this subclass sets the header text and attaches an adapter with one card per entry in the shared
 * goods list. Each card gets the base binding first, and then its badge is replaced by one
 * discount label picked from the good's labels. A tap on a card or on the whole section opens
 * ActivitiesActivity.
 */
package com.obrovel.shop.views.controllerview.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obrovel.shop.R;
import com.obrovel.shop.models.activity.VoucherLabelInfo;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.views.activity.ActivitiesActivity;

import java.util.List;

/**
 * 首页-活动专区
 */
public class ActivityAreaView extends HomeActivityView {

    /**
     * Assigned in processLogic, which runs inside the base constructor. Because this field has no
     * initializer, that value is not cleared after the base constructor returns.
     */
    private MyAdapter adapter;

    public ActivityAreaView(Activity mActivity, List<GoodInfo> mDatas) {
        super(mActivity, mDatas);
    }

    @Override
    protected void setTitleStyle() {
        headerIcon.setImageResource(R.drawable.ic_activity_part);
        headerTip.setText("活动专区");
        headerTip.setTextColor(Color.parseColor("#fe9200"));
        headerStepIn.setText("限时优惠，赶紧抢");
    }

    @Override
    protected void processLogic() {
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mActivity, LIST_ITEM_VIEW_ID, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.bindData(position);
            holder.bindListener(position);
        }

        @Override
        public int getItemCount() {
            // Counts every entry, including the last, because the base binding shows the last
            // position as the check-all card.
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
            VoucherLabelInfo voucherInfo = mDatas.get(position).discount_labels;
            // Hidden first so the badge the base binding may have shown from voucher_label is
            // dropped, and so it stays hidden when no label matches.
            voucherActivity.setVisibility(View.GONE);
            // The first non-empty label in this order wins: threshold_minus text, then a fixed
            // gift label if threshold_send is set, then voucher text, then online_pay text. For
            // example, an empty threshold_minus with a non-empty threshold_send shows the fixed
            // label even when voucher is also set. The last position never gets a badge.
            if (voucherInfo != null && position != mDatas.size() - 1) {
                if (TextUtils.isEmpty(voucherInfo.threshold_minus)) {
                    if (TextUtils.isEmpty(voucherInfo.threshold_send)) {
                        if (TextUtils.isEmpty(voucherInfo.voucher)) {
                            if (TextUtils.isEmpty(voucherInfo.online_pay)) {
                                // do nothing
                            } else {
                                voucherActivity.setVisibility(View.VISIBLE);
                                voucherActivity.setText(voucherInfo.online_pay);
                            }
                        } else {
                            voucherActivity.setVisibility(View.VISIBLE);
                            voucherActivity.setText(voucherInfo.voucher);
                        }
                    } else {
                        voucherActivity.setVisibility(View.VISIBLE);
                        voucherActivity.setText("满赠");
                    }
                } else {
                    voucherActivity.setVisibility(View.VISIBLE);
                    voucherActivity.setText(voucherInfo.threshold_minus);
                }
            }
        }

        @Override
        public void bindListener(int position) {
            super.bindListener(position);
            // rootView is the enclosing section's root, not this card. So this listener covers the
            // whole section, and it is set again on every bind.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.startActivity(new Intent(mActivity, ActivitiesActivity.class));
                }
            });
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View refView) {
                    mActivity.startActivity(new Intent(mActivity, ActivitiesActivity.class));
                }
            });
        }
    }
}
