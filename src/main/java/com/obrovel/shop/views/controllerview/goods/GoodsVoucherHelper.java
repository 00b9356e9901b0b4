/*
 * Styles voucher labels by payment form. pay_form 0 gets the shape_rec_red62 background with one
 * text colour, and any other value gets bg_voucher_online with the other. bindList inflates one
 * item_goods_voucher per entry, sets its text and appends it to a FlexboxLayout. bindDataByName
 * restyles an existing TextView without touching its text.
 */
package com.obrovel.shop.views.controllerview.goods;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.obrovel.shop.R;
import com.obrovel.shop.models.goods.GoodsVoucherInfo;

import java.util.List;

public class GoodsVoucherHelper {
    public static void bindList(Activity activity, FlexboxLayout container, List<GoodsVoucherInfo> vouchers) {
        // A null container, a null list or an empty list returns with nothing added.
        if (container == null || vouchers == null || vouchers.size() <= 0) {
            return;
        }

        // Existing children are never removed, so calling bindList twice on the same container
        // appends a second set of labels.
        for (int i = 0; i < vouchers.size(); i++) {
            GoodsVoucherInfo voucherInfo = vouchers.get(i);
            // Inflating with a null parent means the item's own root layout attributes are not
            // applied; addView gives it the container's default params.
            View voucherItem = View.inflate(activity, R.layout.item_goods_voucher, null);

            TextView textView = (TextView) voucherItem.findViewById(R.id.tv_item_goods_voucher);
            textView.setText(voucherInfo.voucher);

            if (voucherInfo.pay_form == 0) {
                textView.setBackground(activity.getResources().getDrawable(R.drawable.shape_rec_red62));
                textView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                textView.setBackground(activity.getResources().getDrawable(R.drawable.bg_voucher_online));
                textView.setTextColor(Color.parseColor("#F14F51"));
            }

            container.addView(voucherItem);
        }
    }

    /**
     * Only the background and text colour change. activity must be non-null because its resources
     * are read.
     */
    public static void bindDataByName(Activity activity, TextView voucherLabelView, GoodsVoucherInfo voucherInfo) {
        if (voucherLabelView == null || voucherInfo == null) {
            return;
        }

        if (voucherInfo.pay_form == 0) {
            voucherLabelView.setBackground(activity.getResources().getDrawable(R.drawable.shape_rec_red62));
            voucherLabelView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            voucherLabelView.setBackground(activity.getResources().getDrawable(R.drawable.bg_voucher_online));
            voucherLabelView.setTextColor(Color.parseColor("#F14F51"));
        }
    }
}
