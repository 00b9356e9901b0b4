/*
 * Builds the free-gift block for order submission: it inflates the submit container and appends
 * one row per supplied good, with its name and an X-prefixed quantity, exposing the result as
 * viewLayout. It uses the same row layout as the detail block but hides no title row.
 */
package com.obrovel.shop.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.model.GoodInfo;
import com.obrovel.shop.model.PromotionGroup;

import java.util.ArrayList;

public class FullGiveSubmitItemView {

    public View viewLayout;
    public PromotionGroup promotionGroup;
    private Activity mContext;

    private LinearLayout content;
    ArrayList<GoodInfo> list;

    public FullGiveSubmitItemView(Activity mContext, ArrayList<GoodInfo> list) {
        this.mContext = mContext;
        viewLayout = View.inflate(mContext, R.layout.layout_submit_full_give, null);
        content = (LinearLayout) viewLayout.findViewById(R.id.layout_cart_full_give_content);
        this.list = list;
        // The list must be non-null; an empty one yields a block with no rows.
        for (int i = 0; i < list.size(); i++) {
            View tempView = View.inflate(mContext, R.layout.item_submit_full_give, null);
            TextView name = (TextView) tempView.findViewById(R.id.tv_item_submit_name);
            TextView count = (TextView) tempView.findViewById(R.id.tv_item_submit_num);
            name.setText(list.get(i).goods_name);
            count.setText("X" + list.get(i).goods_num);
            content.addView(tempView);
        }
    }
}
