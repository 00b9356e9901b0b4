/*
 * Inflates view_cart_icon into itself and styles the badge in code, and all three constructors go
 * through init() for this. After that, updateCartNum only toggles the badge's visibility and text.
 */
package com.obrovel.shop.views.controllerview.cart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.shop.R;

/**
 * Floating cart icon with a count badge. The host sets the click action.
 */
public class CartView extends FrameLayout {

    private ImageView mCartIcon;
    private TextView mCartNum;

    public CartView(Context context) {
        super(context);
        init();
    }

    public CartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cart_icon, this, true);
        mCartIcon = (ImageView) findViewById(R.id.iv_cart_icon);
        mCartNum = (TextView) findViewById(R.id.tv_cart_num);
        mCartIcon.setImageResource(R.drawable.ic_product_detail_cart_green);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.parseColor("#f14f51"));
        // The radius is 9 dp turned into pixels by the screen density: at density 2 it is 18 px,
        // which rounds the corners of the red badge.
        badge.setCornerRadius(getResources().getDisplayMetrics().density * 9);
        mCartNum.setBackgroundDrawable(badge);
    }

    /**
     * 0 or less hides the badge. Counts above 99 show "99+".
     */
    public void updateCartNum(int num) {
        if (num <= 0) {
            mCartNum.setVisibility(View.GONE);
        } else {
            mCartNum.setVisibility(View.VISIBLE);
            // For example, 5 shows "5", 99 still shows "99", and 120 shows "99+".
            mCartNum.setText(num > 99 ? "99+" : Integer.toString(num));
        }
    }
}
