/*
 * Builds the cart row that holds a divider text and a delete action, inflating layout_cart_enabled
 * in the constructor. The delete field is bound to the delete1 id, and its click handler is set
 * through setDeleteListener.
 */
package com.obrovel.shop.views.controllerview.cart;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obrovel.shop.R;

public class CartDisableView {

    public TextView tv_item_shop_cart_divider;
    public TextView delete;
    public View convertView;

    private Activity mContext;

    public CartDisableView(Activity context){
        mContext = context;

        convertView = View.inflate(context, R.layout.layout_cart_enabled, null);
        tv_item_shop_cart_divider = (TextView) convertView.findViewById(R.id.tv_item_shop_cart_divider);
        delete = (TextView) convertView.findViewById(R.id.delete1);
    }

    public void setDeleteListener(View.OnClickListener listener){
        delete.setOnClickListener(listener);
    }

    public void setData(){}
}
