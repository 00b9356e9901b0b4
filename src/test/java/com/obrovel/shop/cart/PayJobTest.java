/*
 * Takes an order through online payment to WXPayEntryActivity, then checks what each pay route
 * does when no payment app answers paid and which screens follow. Alipay's answer comes from a
 * static result string on PayTask that a test may overwrite. The field captured when each test
 * instance is built, together with the @After method, puts the string back so one test's paid
 * answer does not reach the next. OrderSuccessActivity is tested on its own, launched directly for
 * a logged-in user.
 */
package com.obrovel.shop.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.OrderActivity;
import com.obrovel.shop.views.activity.OrderSuccessActivity;
import com.obrovel.shop.views.activity.SubmitOrderActivity;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;
import com.obrovel.shop.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Paying an online order (Alipay or WeChat, both unpaid here unless a test says paid) and the order-placed page. */
public class PayJobTest extends CartBase {

    /**
     * JUnit builds a fresh instance for each test, so this reads the static value each test starts
     * with.
     */
    private final String cancelled = ReflectionHelpers.getStaticField(PayTask.class, "result");

    @After
    public void alipayAnswersCancelledAgain() {
        ReflectionHelpers.setStaticField(PayTask.class, "result", cancelled);
    }

    /** Checks out 6 soy sauce and a bag of rice for online payment; the pay screen it opens. */
    private WXPayEntryActivity orderOnline() {
        loggedIn("13800000000");
        put("1005", "1003", "101", 6);
        put("1001", "1001", "101", 1);
        SubmitOrderActivity page = settle(openCart("生抽酱油"));
        // Choosing online payment changes the screen's notice. The wait makes sure the switch has
        // shown before submit, which then starts the pay screen with the order's extras.
        page.findViewById(R.id.tv_submit_online).performClick();
        until("online pay", () -> shows(root(page), "请在下单后30分钟内完成支付"));
        page.findViewById(R.id.submit).performClick();
        Intent pay = started(WXPayEntryActivity.class);
        return launch(WXPayEntryActivity.class, pay);
    }

    private static void alipay(WXPayEntryActivity pay) {
        pay.findViewById(R.id.layout_ali).performClick();
        pay.findViewById(R.id.pay).performClick();
    }

    @Test
    public void onlineOrderIsLeftUnpaidByAlipayAndWeChatHere() throws Exception {
        WXPayEntryActivity pay = orderOnline();
        // The pay screen shows the same 86.00 total as checkout.
        assertEquals("¥86.00", ((TextView) pay.findViewById(R.id.pay_amount)).getText().toString());
        assertTrue(shows(root(pay), "前完成支付，超时订单将自动取消"));

        // The pay button alone tries WeChat, and with no WeChat package installed it only toasts.
        pay.findViewById(R.id.pay).performClick();
        assertEquals("您未安装微信，请先安装~", ShadowToast.getTextOfLatestToast());
        alipay(pay);
        toast("您未安装支付宝或未登录，请安装并登录~");
        // After both routes fail, the server still has the order in its unpaid state.
        String order = newestOrder();
        assertTrue(order, order.contains("\"order_state\":5") && order.contains("\"pay_state\":\"0\""));

        // Leaving the pay screen goes to the order list.
        pay.onBackPressed();
        started(OrderActivity.class);
    }

    @Test
    public void alipayAnsweringPaidOpensTheOrders() {
        // With this result string Alipay counts as paid, so the order list opens for the order's
        // sn with pay_return set.
        ReflectionHelpers.setStaticField(PayTask.class, "result", "resultStatus={9000};result={};memo={}");
        WXPayEntryActivity pay = orderOnline();
        String sn = pay.getIntent().getStringExtra("order_sn");
        alipay(pay);
        Intent orders = started(OrderActivity.class);
        assertEquals(sn, orders.getStringExtra("express_sn"));
        assertTrue(orders.getBooleanExtra("pay_return", false));
    }

    @Test
    public void orderPlacedPageShowsItsBannerAndLeadsOn() {
        loggedIn("13800000000");
        OrderSuccessActivity page = launch(OrderSuccessActivity.class);
        View banner = page.findViewById(R.id.banner_order_success);
        // The wait covers the after-order request. When it answers, both the banner and the
        // container for orders awaiting review are shown.
        until("after_do_order", () -> shows(root(page), "丰禾粮油"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("1 order awaits a review", View.VISIBLE, page.findViewById(R.id.rl_order_success_order_pre_container).getVisibility());

        ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0).performClick();
        // Clicking the banner's first page opens the web screen at the visit_evaluate page.
        Intent web = started(ZmdjWebViewActivity.class);
        assertEquals("http://www.market.example/page/visit_evaluate", web.getStringExtra(ZmdjWebViewActivity.DATA_URL));

        // Checking the order opens the order list and finishes this screen, so a second instance
        // is launched to test going home.
        page.findViewById(R.id.tv_order_success_order_check).performClick();
        started(OrderActivity.class);
        assertTrue(page.isFinishing());

        OrderSuccessActivity again = launch(OrderSuccessActivity.class);
        again.findViewById(R.id.tv_order_success_go_main).performClick();
        Intent home = started(MainActivity.class);
        assertEquals(MainActivity.INDEX_HOME, home.getIntExtra(MainActivity.PAGE_START_INDEX, -1));
    }
}
