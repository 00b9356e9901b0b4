/*
 * Callback contract for a goods item's add and remove clicks, each receiving the clicked view and
 * that goods.
 */
package com.obrovel.shop.listener.goods;

import android.view.View;

import com.obrovel.shop.models.goods.GoodInfo;

public interface OnAddOrLoseClickListener {

    void onAddClick(View v, GoodInfo goods);

    void onLoseClick(View v, GoodInfo goods);

}
