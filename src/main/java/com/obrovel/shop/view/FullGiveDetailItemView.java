/*
 * Builds a free-gift detail block in its constructor: it inflates the container layout, hides its
 * title row and appends one row per gift good with the name and an X-prefixed quantity. Callers
 * take the finished viewLayout and add it to their own hierarchy.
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

//满赠的view
public class FullGiveDetailItemView {

    public View viewLayout;
    public PromotionGroup promotionGroup;
    private Activity mContext;

    private LinearLayout content;
    ArrayList<GoodInfo> list;

    public FullGiveDetailItemView(Activity mContext, ArrayList<GoodInfo> list) {
        this.mContext = mContext;
        viewLayout = View.inflate(mContext, R.layout.layout_detail_full_give, null);
        LinearLayout llTitle = (LinearLayout) viewLayout.findViewById(R.id.ll_item_full_give_title);
        llTitle.setVisibility(View.GONE);

        content = (LinearLayout) viewLayout.findViewById(R.id.layout_cart_full_give_content);
        this.list = list;
        // Rows follow list order, and an empty list leaves the content area empty; goods_num 2,
        // for example, is shown as X2.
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
