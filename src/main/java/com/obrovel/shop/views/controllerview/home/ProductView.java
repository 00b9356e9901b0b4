/*
 * Holds references to the views of one product cell, looked up inside a view the caller supplies,
 * and styles the old price with a strike-through line when constructed. It also offers a way to
 * show or hide the whole cell.
 */
package com.obrovel.shop.views.controllerview.home;

import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.shop.R;

public class ProductView {
    public View view;
    public ImageView img;
    public TextView num;
    public TextView name;
    public TextView price;
    public TextView oldPrice;
    public ImageView addCart;

    public ImageView manjianImg;

    public FrameLayout imgLayout;
    public TextView voucherTip;

    public ProductView(View _view) {
        view = _view;

        img = (ImageView) _view.findViewById(R.id.product_img);
        manjianImg = (ImageView) _view.findViewById(R.id.product_manjian_img);
        imgLayout = (FrameLayout) _view.findViewById(R.id.product_img_layout);

        num = (TextView) _view.findViewById(R.id.product_cart_num);
        voucherTip = (TextView) _view.findViewById(R.id.tv_product_voucher);
        name = (TextView) _view.findViewById(R.id.product_name);
        price = (TextView) _view.findViewById(R.id.product_price);
        oldPrice = (TextView) _view.findViewById(R.id.product_old_price);
        addCart = (ImageView) _view.findViewById(R.id.product_add_cart);

        // setFlags replaces every paint flag with strike-through alone, which also clears
        // anti-aliasing, so the next line turns anti-aliasing back on.
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oldPrice.getPaint().setAntiAlias(true);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the whole cell.
     */
    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Uses GONE, so the hidden views give up their space. The image, its frame and voucherTip are
     * left as they are.
     */
    private void hideViews() {
        manjianImg.setVisibility(View.GONE);
        num.setVisibility(View.GONE);
        name.setVisibility(View.GONE);
        price.setVisibility(View.GONE);
        oldPrice.setVisibility(View.GONE);
        addCart.setVisibility(View.GONE);
    }
}
