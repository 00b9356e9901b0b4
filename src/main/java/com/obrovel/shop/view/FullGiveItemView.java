/*
 * Builds the cart's free-gift block from a promotion group: it inflates the cart container layout
 * and adds one row per good in the group's goods_list, each with the good's name and an X-prefixed
 * count. The finished view is exposed as viewLayout, and the group stays reachable through
 * promotionGroup.
 */
package com.obrovel.shop.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.activity.cart.CartsManager;
import com.obrovel.shop.model.PromotionGroup;

public class FullGiveItemView {
    public View viewLayout;
    public PromotionGroup promotionGroup;
    public IShoppingCart iShoppingCart;
    private CartsManager cartsManager;
    private Activity mContext;

    private LinearLayout content;

    public FullGiveItemView(Activity mContext, PromotionGroup promotionGroup) {
        this.mContext = mContext;
        this.promotionGroup = promotionGroup;
        this.iShoppingCart = iShoppingCart;
        this.cartsManager = cartsManager;

        viewLayout = View.inflate(mContext, R.layout.layout_cart_full_give, null);
        content = (LinearLayout) viewLayout.findViewById(R.id.layout_cart_full_give_content);

        // goods_list is read straight from the group, so both must be non-null; a group with two
        // goods, for example, yields two rows.
        for (int i = 0; i < promotionGroup.goods_list.size(); i++) {
            View tempView = View.inflate(mContext, R.layout.item_full_give, null);
            TextView name = (TextView) tempView.findViewById(R.id.tv_cart_item_product_name);
            TextView count = (TextView) tempView.findViewById(R.id.tv_cart_item_product_number_xx);
            name.setText(promotionGroup.goods_list.get(i).goods_name);
            count.setText("X" + promotionGroup.goods_list.get(i).goods_num);
            content.addView(tempView);
        }
    }
}
