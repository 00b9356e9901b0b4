/*
 * Checks the order detail screen: goods, amounts, state label and the two bottom buttons for
 * delivered, on-the-way, new, stocking and cancelled orders. It also covers the review and call
 * actions those buttons start, and the cancel flow with its reason list. Once the supplier has
 * confirmed, the server refuses the cancel. detail launches the screen for an order number and
 * state and waits for a goods row. Server.setOrderState changes the server's copy, so each state
 * is set before the screen that reads it is launched.
 */
package com.obrovel.shop.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.OrderCommentActivity;
import com.obrovel.shop.views.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Server;

public class OrderDetailJobTest extends OrderJobBase {

    private OrderDetailActivity detail(String sn, String state) {
        OrderDetailActivity a = launch(OrderDetailActivity.class, new Intent(app, OrderDetailActivity.class)
                .putExtra("express_sn", sn).putExtra("order_state", state));
        // Every goods row shows a quantity such as "X 2", so seeing that prefix means the goods
        // list has loaded.
        until("detail shown", () -> shows(a.findViewById(R.id.goods_layout), "X "));
        return a;
    }

    @Test
    public void showsGoodsAmountsStateAndCalls() {
        loggedIn(MOBILE);
        OrderDetailActivity a = detail(DELIVERED, "40");
        assertEquals("已完成", text(a, R.id.order_state_top_label));
        assertEquals(DELIVERED, text(a, R.id.order_num));
        View goods = a.findViewById(R.id.goods_layout);
        assertTrue(shows(goods, "东北大米 10kg") && shows(goods, "X 2") && shows(goods, "¥ 104"));
        assertTrue(shows(goods, "生抽酱油 500ml") && shows(goods, "X 6") && shows(goods, "¥ 39"));
        assertEquals("¥ 133.00", text(a, R.id.total)); // 143.00 less 10.00 off from 100.00, free delivery
        // A delivered, unreviewed order offers the review button, which opens the review screen
        // for the same order number.
        assertEquals("评价有礼", text(a, R.id.btn_other));
        a.findViewById(R.id.btn_other).performClick();
        Intent comment = started(OrderCommentActivity.class);
        assertEquals(DELIVERED, comment.getStringExtra("express_sn"));

        Server.setOrderState(DELIVERED, 30); // on its way: the courier can be called
        OrderDetailActivity sending = detail(DELIVERED, "30");
        assertEquals("联系配送员", text(sending, R.id.btn_other));
        sending.findViewById(R.id.btn_other).performClick();
        // On the same screen, the courier button dials the courier's tel URI and the second button
        // dials customer service.
        assertEquals("tel:13900000007", nextStarted().getDataString());
        assertEquals("咨询客服", text(sending, R.id.cancel_order));
        sending.findViewById(R.id.cancel_order).performClick();
        assertEquals("tel:4008006007", nextStarted().getDataString());
    }

    @Test
    public void cancelsANewOrderWithAReason() {
        loggedIn(MOBILE);
        Server.setOrderState(DELIVERED, 10);
        OrderDetailActivity a = detail(DELIVERED, "10");
        assertEquals("取消订单", text(a, R.id.cancel_order));
        a.findViewById(R.id.cancel_order).performClick();
        AlertDialog reasons = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The third reason is picked by position. Confirming sends the cancel, and the screen
        // switches to the cancelled label with that reason as its hint.
        reasons.getListView().performItemClick(null, 2, 2); // 重复下单
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("cancelled", () -> "已取消".equals(text(a, R.id.order_state_top_label)));
        assertEquals("订单取消成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("重复下单", text(a, R.id.order_state_top_hint_1));
    }

    @Test
    public void onlyOrdersNotYetConfirmedMayBeCancelled() {
        loggedIn(MOBILE);
        Server.setOrderState(DELIVERED, 10);
        OrderDetailActivity a = detail(DELIVERED, "10");
        a.findViewById(R.id.cancel_order).performClick();
        AlertDialog reasons = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming before any reason is picked is refused with a prompt to choose one.
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());

        Server.setOrderState(DELIVERED, 20); // the supplier confirmed it meanwhile
        reasons.getListView().performItemClick(null, 0, 0);
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's refusal replaces the reasons dialog with a new one offering a call to
        // customer service, so the wait ends when the latest dialog changes.
        until("refused with code 10", () -> ShadowAlertDialog.getLatestDialog() != reasons);
        assertEquals("订单当前不能取消", ShadowToast.getTextOfLatestToast());
        AlertDialog call = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("订单已进入备货中环节，如需取消请联系客服", shadowOf(call).getMessage().toString());
        // The positive button of that dialog dials the service line.
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("tel:4008006007", nextStarted().getDataString());

        // Stocking and cancelled orders both show the service button where the cancel button would
        // be, and a cancelled order offers no cancel at all.
        OrderDetailActivity stocking = detail(DELIVERED, "20");
        assertEquals("咨询客服", text(stocking, R.id.cancel_order));
        OrderDetailActivity cancelled = detail(CANCELLED, "0");
        assertEquals("咨询客服", text(cancelled, R.id.cancel_order));
        assertFalse(shows(cancelled.findViewById(R.id.btn_layout), "取消订单"));
    }
}
