/*
 * Inflates the empty-cart layout once; the caller places convertView in its list or container.
 */
package com.obrovel.shop.views.controllerview.cart;

import android.app.Activity;
import android.view.View;

import com.obrovel.shop.R;

public class CartEmptyView {
    public View convertView;

    private Activity mContext;

    public CartEmptyView(Activity context){
        mContext = context;

        convertView = View.inflate(context, R.layout.layout_empty, null);
    }
}
