/*
 * Builds each row of an order list from the List<Order> passed in, reusing row views through a
 * ViewBinder kept as the view's tag, and shows or hides the delete, reorder, pay, comment and
 * shipping-reminder controls from order_state and other order fields. Every click handler closes
 * over the row's Order. Delete and reminder taps call OrderApi and report through toasts, and a
 * successful delete removes matching orders from mData and refreshes. Reorder pushes goods into
 * the CartsManager and opens MainActivity's cart page. Pay and comment start other activities, and
 * the comment screen reports back through a ResultReceiver that marks the order evaluated.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.api.OrderApi;
import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.order.AlertDeliveryInfo;
import com.obrovel.shop.models.order.Order;
import com.obrovel.shop.models.order.OrderGoods;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.OrderCommentActivity;
import com.obrovel.shop.wxapi.WXPayEntryActivity;

import java.util.Iterator;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list by reference, so removals after a delete and the evaluation_state
     * change after commenting alter that same list.
     */
    private List<Order> mData;
    /**
     * Receives the goods of an order when reorder is tapped, through one addGoodsInfo call per
     * unit.
     */
    private CartsManager cartsManager;

    public OrderListAdapter(Context context, List<Order> data, CartsManager cartsManager) {
        mContext = context;
        mData = data;

        this.cartsManager = cartsManager;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position at or beyond the size, including every position on an
        // empty list.
        return mData.size() > 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift down after an order above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewBinder binder;
        // Child views are looked up only for a fresh row; a recycled row already carries its
        // ViewBinder in the plain tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.order_list_item, null);
            binder = new ViewBinder();
            binder.storeName = (TextView) convertView.findViewById(R.id.tv_orderlist_store_name);
            binder.orderAgin = (TextView) convertView.findViewById(R.id.tv_item_order_list_agin);
            binder.time = (TextView) convertView.findViewById(R.id.time);
            binder.state = (TextView) convertView.findViewById(R.id.state);
            binder.total = (TextView) convertView.findViewById(R.id.total);
            binder.payTotal = (TextView) convertView.findViewById(R.id.pay_total);
            binder.goodsNum = (TextView) convertView.findViewById(R.id.goods_num);
            binder.comment = (TextView) convertView.findViewById(R.id.comment);
            binder.pay = (TextView) convertView.findViewById(R.id.pay);
            binder.delete = (ImageView) convertView.findViewById(R.id.iv_orderlist_delete);

            binder.commentDot = (ImageView) convertView.findViewById(R.id.iv_order_list_comment_dot);

            binder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);

            binder.alertContainer = (RelativeLayout) convertView.findViewById(R.id.rl_item_order_alert_container);
            binder.alertSend = (TextView) convertView.findViewById(R.id.tv_item_order_alert);

            convertView.setTag(binder);
        } else {
            binder = (ViewBinder) convertView.getTag();
        }

        // Reset because a recycled row may still show the dot from an earlier state-40 order; only
        // the 40 branch below turns it back on.
        binder.commentDot.setVisibility(View.GONE);

        final Order order = mData.get(position);
        // Stored under the R.id.order_item key so the ViewBinder held in the plain tag is not
        // overwritten.
        convertView.setTag(R.id.order_item, order);
        binder.time.setText(order.add_time);
        // Counts goods lines, not units: two lines with goods_num 3 and 1 give a count of 2.
        binder.goodsNum.setText("共" + order.goods_list.size() + "件商品");

        // The comment handler reads the order back from this tag instead of from the captured
        // variable.
        binder.comment.setTag(order);

        // The explicit empty text clears a store name left by a recycled row when there is no
        // cooperater or its name is empty.
        if (order.cooperater != null && !"".equals(order.cooperater.name)) {
            binder.storeName.setText(order.cooperater.name);
        } else {
            binder.storeName.setText("");
        }

        //删除该订单
        if (order.order_state == Integer.parseInt("0") || order.order_state == Integer.parseInt("40")) {
            binder.delete.setVisibility(View.VISIBLE);
        } else {
            binder.delete.setVisibility(View.GONE);
        }


        // Set on every bind so the captured order always matches the row's current data, even
        // after recycling.
        binder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("确认删除？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The server call identifies the order by express_sn, not
                                // order_sn.
                                OrderApi.deleteOrder(mContext, order.express_sn, new Response.Listener<ROResp>() {
                                    @Override
                                    public void onResponse(ROResp response) {
                                        if (response != null && response.code == 0) {
                                            // Removes every order sharing this express_sn, not
                                            // only the tapped row; two orders with the same
                                            // express_sn both disappear, and the notify call
                                            // shrinks getCount.
                                            Iterator<Order> iterator = mData.iterator();
                                            while (iterator.hasNext()) {
                                                Order tempOrder = iterator.next();
                                                if (tempOrder.express_sn.equals(order.express_sn)) {
                                                    iterator.remove();
                                                }
                                            }

                                            OrderListAdapter.this.notifyDataSetChanged();

                                            ToastBox.showBottom(mContext, "删除成功~");
                                        } else {
                                            ToastBox.showBottom(mContext, response.msg);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        ToastBox.showBottom(mContext, "网络错误");
                                    }
                                });
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });

        // userPayMoney stays 0 unless user_payable is non-empty, differs textually from
        // order_amount and parses as a float; text that fails to parse is logged and left at 0.
        float userPayMoney = 0;
        if (!TextUtils.isEmpty(order.user_payable) && !order.order_amount.equals(order.user_payable)) {
            try {
                userPayMoney = Float.valueOf(order.user_payable);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Example: order_amount "50.00" and user_payable "45.00" show a struck-through 50.00 plus
        // 45.00 paid; user_payable "50.00" or "0" shows only 50.00. The comparison is on strings,
        // so "50" against "50.00" still goes on to parse.
        if (userPayMoney > 0) {//用户实付现金
            binder.total.setVisibility(View.VISIBLE);
            binder.total.setText(mContext.getString(R.string.money_with_symbol, order.order_amount));
            // setFlags replaces all paint flags with strike-through, so anti-aliasing is turned
            // back on after it; the else branch hides the view rather than clearing the flag.
            binder.total.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            binder.total.getPaint().setAntiAlias(true);//抗锯齿
            binder.payTotal.setText(mContext.getString(R.string.money_with_symbol, order.user_payable));
        } else {// 无另行实付金额，显示订单总金额
            binder.total.setVisibility(View.GONE);
            binder.payTotal.setText(mContext.getString(R.string.money_with_symbol, order.order_amount));
        }

        // A reorder value of 0 hides the button; any other value shows it and sets a fresh
        // handler.
        if (order.reorder == 0) {
            binder.orderAgin.setVisibility(View.GONE);
        } else {
            binder.orderAgin.setVisibility(View.VISIBLE);
            binder.orderAgin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the order at this position from mData at click time rather than using
                    // the captured order.
                    Order orderInfo = mData.get(position);
                    // One GoodInfo instance is filled per goods line and passed to every
                    // addGoodsInfo call, with its fields overwritten for each line.
                    GoodInfo goodInfo = new GoodInfo();
                    for (int j = 0; j < orderInfo.goods_list.size(); j++) {
                        OrderGoods orderGoods = orderInfo.goods_list.get(j);
                        goodInfo.goods_id = orderGoods.goods_id;
                        // goods_num is text; a non-numeric value makes parseInt throw a
                        // NumberFormatException from the click.
                        goodInfo.goods_num = Integer.parseInt(orderGoods.goods_num);
                        goodInfo.goods_name = orderGoods.goods_name;
                        goodInfo.goods_price = orderGoods.goods_price;
                        goodInfo.goods_unit = orderGoods.goods_unit;
                        goodInfo.goods_marketprice = orderGoods.goods_marketprice;
                        goodInfo.store_id = orderGoods.store_id;
                        goodInfo.goods_image = orderGoods.goods_image;
                        goodInfo.cooperater_id = orderInfo.cooperater.cooperater_id;
                        goodInfo.selected = 1;
                        // One add per unit: goods_num "3" makes three addGoodsInfo calls with the
                        // same GoodInfo.
                        for (int i = 0; i < goodInfo.goods_num; i++) {
                            cartsManager.addGoodsInfo(goodInfo);
                        }
                    }
                    mContext.startActivity(new Intent(mContext, MainActivity.class).putExtra(MainActivity.PAGE_START_INDEX, MainActivity.INDEX_CART));
                }
            });
        }

        // The pay button appears only for state 5 and sends order_sn, both amounts and the pay tip
        // to the payment activity.
        if (5 == order.order_state) {
            binder.pay.setVisibility(View.VISIBLE);
            binder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 前往支付
                    Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                    // NEW_TASK lets the activity start even when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("order_sn", order.order_sn);
                    intent.putExtra("order_payable", order.user_payable);// 用户实付
                    intent.putExtra("order_amount", order.order_amount);// 订单总金额
                    intent.putExtra("pay_tip", order.pay_limit_tip);
                    mContext.startActivity(intent);
                }
            });
        } else {
            binder.pay.setVisibility(View.GONE);
        }

        binder.state.setText(order.state_desc);

        // Both controls are hidden before the switch so a recycled row never keeps them; states
        // with no case, such as 5, leave both hidden.
        binder.comment.setVisibility(View.GONE);
        binder.alertContainer.setVisibility(View.GONE);
        switch (order.order_state) {
            case 0:
                binder.comment.setVisibility(View.GONE);
                binder.alertContainer.setVisibility(View.GONE);
                break;
            case 10:
                binder.comment.setVisibility(View.GONE);
                binder.alertContainer.setVisibility(View.GONE);
                break;
            case 20: // 显示提醒发货
                binder.comment.setVisibility(View.GONE);
                binder.alertContainer.setVisibility(View.VISIBLE);
                break;
            case 30:
                binder.comment.setVisibility(View.GONE);
                binder.alertContainer.setVisibility(View.GONE);
                break;
            case 40:
                // For state 40, evaluation_state "1" hides the comment button; any other value
                // shows it with the red dot.
                if ("1".equals(order.evaluation_state)) {// 已评价
                    binder.comment.setVisibility(View.GONE);
                } else {
                    binder.commentDot.setVisibility(View.VISIBLE);
                    binder.comment.setVisibility(View.VISIBLE);
                    binder.alertContainer.setVisibility(View.GONE);
                    binder.comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order comes from the tag set during binding, so the handler
                            // follows whatever order the row currently shows.
                            Order orderObj = (Order) v.getTag();
                            // 前往评价
                            Intent intent = new Intent(mContext, OrderCommentActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("express_sn", orderObj.express_sn);
                            if (orderObj != null && orderObj.evaluate_tip != null && !TextUtils.isEmpty(orderObj.evaluate_tip.in_evaluate)) {
                                intent.putExtra("discount_tip", orderObj.evaluate_tip.in_evaluate);
                            }
                            // With a null Handler, onReceiveResult runs on whatever thread calls
                            // send.
                            intent.putExtra("result_receiver", new ResultReceiver(null) {
                                @Override
                                protected void onReceiveResult(int resultCode, Bundle resultData) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        try {
                                            // indexOf looks the order up with equals; if it was
                                            // removed meanwhile, idx is -1, get throws, and the
                                            // catch leaves the list unchanged. Otherwise
                                            // evaluation_state "1" makes the next bind hide the
                                            // comment button.
                                            int idx = mData.indexOf(order);
                                            Order o = mData.get(idx);
                                            o.evaluation_state = "1";
                                            OrderListAdapter.this.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            mContext.startActivity(intent);
                        }
                    });
                }
                break;
        }

        // Set on every row, but the container holding it is visible only for state 20.
        binder.alertSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderApi.alertSendGoods(mContext, order.express_sn, new Response.Listener<AlertDeliveryInfo>() {
                    @Override
                    public void onResponse(AlertDeliveryInfo resp) {
                        // Success needs code 0 and msg "ok", and then shows the separate message
                        // field; any other reply shows msg.
                        if (resp != null && resp.code == 0 && resp.msg.equals("ok")) {
                            ToastBox.showCenter(mContext, resp.message);
                        } else {
                            ToastBox.showCenter(mContext, resp.msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastBox.showCenter(mContext, "网络错误，请重试！");
                    }
                });
            }
        });

        // Clears thumbnails from the previous binding before adding this order's images.
        binder.imageLayout.removeAllViews();
        // Converts 8dp to pixels for the current screen; at density 2.0 this gives 16 px.
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        if (order.goods_list != null && order.goods_list.size() >= 0) {
            for (int j = 0; j < order.goods_list.size(); j++) {
                // Shows at most four thumbnails, at indexes 0 to 3.
                if (j == 4)
                    break;
                OrderGoods goods = order.goods_list.get(j);
                View item = View.inflate(mContext, R.layout.order_list_item_image, null);

                ImageView imageView = (ImageView) item.findViewById(R.id.image);

                MyGlide.loadImage(mContext, goods.goods_image, imageView, R.drawable.product_small_default);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only gaps between images get a margin: with 6 goods, indexes 0 to 2 get one and
                // 3 does not; with 2 goods, only index 0 does.
                if (!(j >= order.goods_list.size() - 1 || j == 3)) {
                    params.rightMargin = margin;
                }
                binder.imageLayout.addView(item, params);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; stored as
     * convertView's plain tag.
     */
    class ViewBinder {
        public TextView storeName;//商家名称
        public TextView orderAgin;//再来一单
        public TextView time;
        public TextView state;
        public TextView total;
        public TextView payTotal;
        public TextView goodsNum;
        public TextView comment;
        public TextView pay;
        public ImageView delete;
        public ImageView commentDot;
        public LinearLayout imageLayout;

        public RelativeLayout alertContainer;// 提醒容器
        public TextView alertSend;// 提醒发货
    }
}
