/*
 * Shows up to four promotion labels, each only when its text in a VoucherLabelInfo is non-empty.
 * Every constructor chains to the three-argument one, which inflates the layout and hides all four
 * labels. bindData then fills the slots in a fixed order, and each slot is either shown with its
 * text or hidden. Because each slot is reset on every bind, a reused view never keeps a label from
 * an earlier bind.
 */
package com.obrovel.shop.views.controllerview.goods;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.activity.VoucherLabelInfo;

public class GoodsActivityView extends FrameLayout {

    /**
     * Slot order is fixed by bindData: 0 threshold_minus, 1 threshold_send, 2 voucher, 3
     * online_pay. The length must match the four ids looked up in initViews.
     */
    private TextView[] vouchers = new TextView[4];

    /**
     * The other constructors chain here, so initViews runs once per instance whichever constructor
     * the inflater uses.
     */
    public GoodsActivityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public GoodsActivityView(@NonNull Context context) {
        this(context, null);
    }

    public GoodsActivityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children to this FrameLayout, which is
        // why findViewById on this view finds the labels.
        View.inflate(getContext(), R.layout.view_goods_activity, this);

        vouchers[0] = (TextView) findViewById(R.id.tv_goods_activity_0);
        vouchers[1] = (TextView) findViewById(R.id.tv_goods_activity_1);
        vouchers[2] = (TextView) findViewById(R.id.tv_goods_activity_2);
        vouchers[3] = (TextView) findViewById(R.id.tv_goods_activity_3);

        // Labels start hidden, so a view drawn before bindData shows no empty labels.
        for (int i = 0; i < vouchers.length; i++) {
            vouchers[i].setVisibility(GONE);
        }
    }

    /**
     * activities must be non-null because its fields are read directly.
     */
    public void bindData(VoucherLabelInfo activities) {
        setReduceActivity(activities.threshold_minus);
        setGiveActivity(activities.threshold_send);
        setVoucherActivity(activities.voucher);
        setOnlineActivity(activities.online_pay);
    }

    private void setReduceActivity(String msg) {
        // TextUtils.isEmpty is true for both null and "", so either value hides the slot.
        if (!TextUtils.isEmpty(msg)) {
            vouchers[0].setVisibility(VISIBLE);
            vouchers[0].setText(msg);
        } else {
            vouchers[0].setVisibility(GONE);
        }
    }

    private void setGiveActivity(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            vouchers[1].setVisibility(VISIBLE);
            vouchers[1].setText(msg);
        } else {
            vouchers[1].setVisibility(GONE);
        }
    }

    private void setVoucherActivity(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            vouchers[2].setVisibility(VISIBLE);
            vouchers[2].setText(msg);
        } else {
            vouchers[2].setVisibility(GONE);
        }
    }

    private void setOnlineActivity(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            vouchers[3].setVisibility(VISIBLE);
            vouchers[3].setText(msg);
        } else {
            vouchers[3].setVisibility(GONE);
        }
    }
}
