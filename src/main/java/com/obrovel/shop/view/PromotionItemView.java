/*
 * Builds the cart row for one promotion group from a layout and wires its delete control. Tapping
 * delete asks for confirmation. On confirm, each goods entry in the group is removed from the
 * CartsManager by goods_id, and then the IShoppingCart is told to refresh. The caller adds the row
 * through viewLayout.
 */
package com.obrovel.shop.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.activity.cart.CartsManager;
import com.obrovel.shop.model.PromotionGroup;

public class PromotionItemView {

	public PromotionGroup promotionGroup;
	public View viewLayout;
	public IShoppingCart iShoppingCart;
	public TextView delete;
	private CartsManager cartsManager;

	public PromotionItemView(final Activity _Activity,
			final PromotionGroup promotionGroup,
			final IShoppingCart iShoppingCart, CartsManager mCartsManager) {
		this.promotionGroup = promotionGroup;
		this.iShoppingCart = iShoppingCart;
		this.cartsManager = mCartsManager;
		viewLayout = View.inflate(_Activity, R.layout.layout_cart_enabled, null);
		delete = (TextView) viewLayout.findViewById(R.id.delete1);
		delete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new AlertDialog.Builder(_Activity).setTitle("提示")
						.setMessage("是否要删除所有失效商品?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Removal is one call per entry, by id only. refresh runs once
								// after the loop, so the cart redraws a single time after all
								// removals.
								for (int i = 0; i < promotionGroup.goods_list
										.size(); i++) {
									cartsManager
											.removeGoods(promotionGroup.goods_list
													.get(i).goods_id);
								}
								iShoppingCart.refresh();
							}
						}).setNegativeButton("取消", null).show();
			}
		});

	}

}
