/*
 * Wraps a supplier header or footer row that has already been inflated: the constructor looks up
 * the supplier name, alert text, settle and delete actions inside the view it is given. Callers
 * attach click handlers with setDeleteListener and setGatherListener after construction.
 */
package com.obrovel.shop.views.controllerview.cart;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;

public class CartSupplierView {
    public LinearLayout supplier_container;
    public LinearLayout supplier_gatherContainer;
    public TextView supplier_Name;
    public TextView supplier_alertText;
    public TextView supplier_gatherOrder;
    public TextView supplier_delete;
    public View convertView;

    private Activity mContext;

    /**
     * This constructor does no inflating; the passed view must already contain these ids, because
     * findViewById returns null for any id it cannot find and the listener setters would then
     * throw.
     */
    public CartSupplierView(View convertView){

        this.convertView = convertView;
        //供应商 订单部分
        supplier_container = (LinearLayout) convertView.findViewById(R.id.ll_item_cart_supplier_container);
        //供应商 汇总部分
        supplier_gatherContainer = (LinearLayout) convertView.findViewById(R.id.ll_sort_supplier_gather_container);
        //供应商名字
        supplier_Name = (TextView) convertView.findViewById(R.id.tv_sort_supplier_name);
        //供应商 提示
        supplier_alertText = (TextView) convertView.findViewById(R.id.tv_sort_supplier_alert);
        //结算
        supplier_gatherOrder = (TextView) convertView.findViewById(R.id.tv_sort_supplier_gather_order);
        //删除
        supplier_delete = (TextView) convertView.findViewById(R.id.tv_sort_supplier_delete);
    }

    /**
     * Must be called after construction, since supplier_delete is only bound in the constructor.
     */
    public void setDeleteListener(View.OnClickListener listener){
        supplier_delete.setOnClickListener(listener);
    }

    /**
     * The handler goes on the settle text only, not on the whole gather container.
     */
    public void setGatherListener(View.OnClickListener listener){
        //供应商 汇总部分
        supplier_gatherOrder.setOnClickListener(listener);
    }

    public void setData(){}
}
