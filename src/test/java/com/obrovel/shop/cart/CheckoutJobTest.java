/*
 * Runs orders from the cart page through SubmitOrderActivity to submission. Each test seeds cart
 * lines, opens the cart page and settles it onto the order screen. It then drives that screen and
 * checks both what it shows and what the server recorded, read back through newestOrder. Server
 * setters change the account or store between steps, so the screen meets the change only in the
 * answer to submit. Answers that arrive as alert dialogs are read through submitAndGetDialog.
 */
package com.obrovel.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obrovel.shop.R;
import com.obrovel.shop.storages.dao.HistoryDao;
import com.obrovel.shop.views.activity.CartActivity;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.OrderSuccessActivity;
import com.obrovel.shop.views.activity.SubmitOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

import shopserver.Server;

/** Checkout (prepare_order's totals, vouchers, times, pay modes and address; submit and its answer codes). */
public class CheckoutJobTest extends CartBase {

    /** 13800000000 with 6 soy sauce and a bag of rice (91.00, the 10.00 voucher applies), at the order screen. */
    private SubmitOrderActivity checkout() {
        // The subtotal is 91.00; with the 10.00 voucher taken off and the 5.00 line added, the
        // total every test expects is 86.00.
        loggedIn("13800000000");
        put("1005", "1003", "101", 6);
        put("1001", "1001", "101", 1);
        return settle(openCart("生抽酱油"));
    }

    private static AlertDialog submitAndGetDialog(SubmitOrderActivity page) {
        // The previous latest dialog is kept so the wait ends only on a dialog raised by this
        // submit, not one left over from an earlier step.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        page.findViewById(R.id.submit).performClick();
        until("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    @Test
    public void checkoutShowsTheStandInsTotalsAndPlacesTheOrder() throws Exception {
        SubmitOrderActivity page = checkout();
        assertTrue(shows(root(page), "张三") && shows(root(page), "浙江省 杭州市 西湖区 文三路100号"));
        // Worked total: 91.00 − 10.00 + 5.00 = 86.00.
        assertTrue(shows(root(page), "¥ 91.00") && shows(root(page), "-¥ 10.00") && shows(root(page), "¥ 5.00"));
        assertEquals("¥ 86.00", text(page, R.id.total));
        // The greedy pattern drops everything up to the last space, leaving the slot's time range
        // or the one text the pattern also accepts. The submitted expect_time must end with that
        // slot.
        String slot = text(page, R.id.time_select).replaceFirst(".* ", "");
        assertTrue(slot.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d|立即配送"));

        // Tapping the voucher that is already chosen clears it, so the total goes back to 91.00 +
        // 5.00 = 96.00.
        page.findViewById(R.id.voucher_parent).performClick();
        View vouchers = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until("the vouchers", () -> row(vouchers, null, "满减券") != null);
        row(vouchers, null, "满减券").findViewById(R.id.parent_layout).performClick();
        until("no voucher", () -> "¥ 96.00".equals(text(page, R.id.total)));
        ((EditText) page.findViewById(R.id.edit_remark)).setText("放门口");
        page.findViewById(R.id.submit).performClick();

        // The placed order is read from the server's newest record: the amount without the
        // voucher, the remark, the state code and the slot all go through, and the ordered lines
        // leave the cart.
        started(OrderSuccessActivity.class);
        String order = newestOrder();
        assertTrue(order, order.contains("\"order_amount\":\"96.00\"") && order.contains("\"order_message\":\"放门口\"")
                && order.contains("\"order_state\":10") && order.matches("(?s).*\"expect_time\":\"[^\"]*" + slot + "\".*"));
        assertEquals("the ordered lines leave the cart", 0, cart().getTotalCount());
    }

    @Test
    public void loggedOutCheckoutLogsInAndThenContinues() {
        // No one is logged in, so settling starts the login screen, whose intent later leads on to
        // checkout.
        put("1001", "1001", "101", 1);
        CartActivity cartPage = openCart("东北大米");
        cartPage.findViewById(R.id.settlement).performClick();
        Intent toLogin = started(LoginActivity.class);

        LoginActivity login = launch(LoginActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.phone)).setText("13800000000");
        login.findViewById(R.id.authcode_btn).performClick();
        // The code is read back from the server once the send has reached it, then typed into the
        // login form's password field.
        until("the code sent", () -> Server.lastCaptcha("13800000000") != null);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(Server.lastCaptcha("13800000000"));
        login.findViewById(R.id.authcode_commit).performClick();

        // After login the app goes straight on to the order screen, passing the selected lines as
        // JSON.
        Intent next = started(SubmitOrderActivity.class);
        assertEquals("[{\"goods_id\":\"1001\",\"goods_num\":1,\"selected\":1}]", next.getStringExtra("items"));
    }

    @Test
    public void firstOrderTakesAnInviteCodeThatIsKept() {
        // The user status set on the server here makes the order screen show the invite code
        // field.
        Server.setUserStatus("13800000001", "1");
        loggedIn("13800000001");
        put("1001", "1001", "101", 1);
        SubmitOrderActivity page = settle(openCart("东北大米"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_submit_order_invite_code_container).getVisibility());
        ((EditText) page.findViewById(R.id.actv_submit_invite_code)).setText("INV007");
        page.findViewById(R.id.submit).performClick();
        started(OrderSuccessActivity.class);
        // After the order is placed, the code is kept in the local history list.
        assertEquals(Collections.singletonList("INV007"), HistoryDao.getInstance().getInviteCodes());
    }

    @Test
    public void sameOrderAgainTodayIsConfirmedThenForced() {
        // The first order is placed and its success screen is taken off the started list, so the
        // later null check sees only what the second attempt starts.
        checkout().findViewById(R.id.submit).performClick();
        nextStarted();
        put("1005", "1003", "101", 6);
        put("1001", "1001", "101", 1);
        SubmitOrderActivity again = settle(openCart("生抽酱油"));

        // The same lines on the same day make submit ask first, and nothing starts until the
        // positive button forces the order through.
        AlertDialog ask = submitAndGetDialog(again);
        assertEquals("您今天已提交过相同的订单，确定要再次下单吗？", message(ask));
        assertNull(shadowOf(app).getNextStartedActivity());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(OrderSuccessActivity.class);
    }

    @Test
    public void passedDeliveryTimeIsRefusedAndTheTimesReloaded() {
        SubmitOrderActivity page = checkout();
        // The current picker is kept so its replacement can be noticed by identity.
        Object picker = ReflectionHelpers.getField(page, "mExpressTimeWin");
        // the screen stayed open while the chosen slot went by
        ReflectionHelpers.setField(page, "expressTime", LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + " 10:00-12:00");
        // The slot names yesterday in yyyyMMdd form. Submit refuses it with a toast and fetches
        // new times, but keeps the screen and its 86.00 total, and starts nothing.
        page.findViewById(R.id.submit).performClick();
        toast("配送时间已失效，请重新选择");
        until("new times", () -> ReflectionHelpers.getField(page, "mExpressTimeWin") != picker);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("¥ 86.00", text(page, R.id.total));
    }

    @Test
    public void storeClosedMeanwhileSendsHome() {
        SubmitOrderActivity page = checkout();
        // The store state changes only after the order screen has loaded, so the closure shows up
        // only in the submit answer. Confirming that answer goes to MainActivity.
        Server.setStoreState("0");
        AlertDialog told = submitAndGetDialog(page);
        assertEquals("本店暂停营业", message(told));
        told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(MainActivity.class);
    }

    @Test
    public void voucherUsedMeanwhileIsToldAndTheOrderPreparedAgain() {
        SubmitOrderActivity first = checkout();
        // A second order screen for the same cart submits first and spends the 10.00 voucher, so
        // the first screen's later submit is refused. After confirming, the order is prepared
        // again without the voucher and totals 96.00.
        CartActivity cartPage = openCart("生抽酱油");
        settle(cartPage).findViewById(R.id.submit).performClick();
        nextStarted();

        AlertDialog told = submitAndGetDialog(first);
        assertEquals("所选代金券已不可用，请重新选择", message(told));
        told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("prepared without it", () -> "¥ 96.00".equals(text(first, R.id.total)));
    }
}
