/*
 * Builds one promotion row for the cart: the constructor inflates the row layout once and binds
 * its child views to public fields, which the caller then fills in directly. The whole row's click
 * handler is attached through setGatherListener. setData has an empty body, so it changes nothing.
 */
package com.obrovel.shop.views.controllerview.cart;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.shop.R;

public class CartActivityView {

    public View convertView;
    public View promotionLayout;
    public TextView promotionName;
    public TextView promotionContent;
    public TextView promotionSubContent;
    public ImageView promotionArrow;
    public View promotionLine;

    private Activity mContext;

    public CartActivityView(Activity context){
        mContext = context;

        // The layout is inflated with a null parent, so convertView is not attached to anything;
        // the caller must add it to a container or return it from an adapter.
        convertView = View.inflate(context, R.layout.fragment_shopping_cart_item_promotion_item, null);
        promotionLayout = convertView.findViewById(R.id.promotion_parent_layout);
        promotionName = (TextView) convertView.findViewById(R.id.promotion_name);
        promotionContent = (TextView) convertView.findViewById(R.id.promotion_content);
        promotionSubContent = (TextView) convertView.findViewById(R.id.promotion_sub_content);
        promotionArrow = (ImageView) convertView.findViewById(R.id.promotion_arrow);
        promotionLine = convertView.findViewById(R.id.promotion_line);
    }

    public void setData(){}
    public void setGatherListener(View.OnClickListener listener){
        // The listener goes on promotionLayout, so a tap anywhere on that parent layout triggers
        // it, not just a tap on the arrow.
        promotionLayout.setOnClickListener(listener);
    }
}
