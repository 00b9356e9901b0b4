/*
 * Holds the views of one goods row in the shopping cart, inflated once in the constructor. The row
 * has a sellable part (checkbox, image, name, prices, promotion labels, stock, quantity
 * reduce/add, delete) and a not-sellable part (no-stock image and text, divider, back text). Every
 * child is exposed as a public field so an adapter can fill values, toggle visibility and attach
 * listeners itself. setData has an empty body and does nothing.
 */
package com.obrovel.shop.views.controllerview.cart;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;

public class CartGoodsView {
    public View convertView;

    public LinearLayout enabledLayout;
    public ImageView checkBox;
    public LinearLayout checkBoxLayout;
    public ImageView image;
    public TextView promotion;
    public TextView name;
    public TextView price;
    public TextView oldPrice;
    public TextView unit;
    /**
     * Fixed size of five: slots 0 to 4 map in order to promotion_textview1 through
     * promotion_textview5, so a caller that shows more than five promotion labels must extend both
     * this array and the layout.
     */
    public TextView[] promotionTextViews;
    public View storage_layout;
    public TextView storage_num;
    public TextView storage_unit;
    public ImageView reduce;
    public ImageView add;
    public TextView num;
    public TextView delete;
    public ImageView noStorageImg;
    public TextView noStorageTxt;
    public TextView tv_item_shop_cart_divider;
    public TextView tv_item_cart_less_back;
    public View line;
    public View line2;

    private Activity mContext;

    public CartGoodsView(Activity context){
        mContext = context;

        // Inflated with a null parent, so convertView is detached until the caller adds it to a
        // list or container.
        convertView = View.inflate(context, R.layout.fragment_shopping_cart_item_goods_item, null);
        //可售 部分布局
        checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
        checkBoxLayout = (LinearLayout) convertView.findViewById(R.id.checkbox_layout);
        image = (ImageView) convertView.findViewById(R.id.image);
        promotion = (TextView) convertView.findViewById(R.id.promotion);
        name = (TextView) convertView.findViewById(R.id.name);
        price = (TextView) convertView.findViewById(R.id.price);
        oldPrice = (TextView) convertView.findViewById(R.id.old_price);
        unit = (TextView) convertView.findViewById(R.id.unit);
        promotionTextViews = new TextView[5];
        promotionTextViews[0] = (TextView) convertView.findViewById(R.id.promotion_textview1);
        promotionTextViews[1] = (TextView) convertView.findViewById(R.id.promotion_textview2);
        promotionTextViews[2] = (TextView) convertView.findViewById(R.id.promotion_textview3);
        promotionTextViews[3] = (TextView) convertView.findViewById(R.id.promotion_textview4);
        promotionTextViews[4] = (TextView) convertView.findViewById(R.id.promotion_textview5);
        storage_layout = convertView.findViewById(R.id.storage_layout);
        storage_num = (TextView) convertView.findViewById(R.id.storage_num);
        storage_unit = (TextView) convertView.findViewById(R.id.storage_unit);
        reduce = (ImageView) convertView.findViewById(R.id.reduce);
        add = (ImageView) convertView.findViewById(R.id.add);
        num = (TextView) convertView.findViewById(R.id.num);
        delete = (TextView) convertView.findViewById(R.id.delete);
        //不可售 部分布局
        noStorageImg = (ImageView) convertView.findViewById(R.id.image_nostorage);
        noStorageTxt = (TextView) convertView.findViewById(R.id.text_nostorage);
        tv_item_shop_cart_divider = (TextView) convertView.findViewById(R.id.tv_item_shop_cart_divider);
        tv_item_cart_less_back = (TextView) convertView.findViewById(R.id.tv_item_cart_less_back);

        // enabledLayout wraps the sellable controls, so a caller can switch that whole group's
        // visibility at once rather than view by view.
        enabledLayout = (LinearLayout) convertView.findViewById(R.id.ll_enabled);
        line = convertView.findViewById(R.id.line);
        line2 = convertView.findViewById(R.id.line2);
    }

    public void setData(){}
}
