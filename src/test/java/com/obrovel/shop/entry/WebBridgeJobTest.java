/*
 * Opens ZmdjWebViewActivity on a fixed URL and talks to it through the JavaScript interface it
 * registers as ZMDJNative. Each call posts a JSON message with a type, a callback id of the form
 * page_cb_<type>, and data. The app answers by evaluating ZMDJCom.onNativeMessage(...) in the
 * WebView, which reply unwraps into a JSONObject. Because reply sees only the last evaluated
 * script, each call's answer is read before the next call. Screens opened through the bridge are
 * checked by their started intents, and those that report back carry a ResultReceiver the test
 * fires.
 */
package com.obrovel.shop.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.ResultReceiver;
import android.view.View;
import android.webkit.WebView;

import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.storages.dao.UserDAO;
import com.obrovel.shop.views.activity.CartActivity;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.OrderDetailActivity;
import com.obrovel.shop.views.activity.ProductDetailActivity;
import com.obrovel.shop.views.activity.VoucherActivity;
import com.obrovel.shop.views.controllerview.share.ShareDialog;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/**
 * The web page screen and its bridge. Robolectric's WebView runs no JavaScript, so the tests call the bridge as
 * the page's ZMDJCom.js does (window.ZMDJNative.postMessage) and read what the app runs back in the page.
 */
public class WebBridgeJobTest extends JobBase {

    private static final String URL = "http://shop.example/page/activity";

    private ZmdjWebViewActivity page;
    private ShadowWebView web;

    private void open(Intent intent) {
        // Every test opens the page first. open sets the class, URL and title on whatever intent
        // the test passes and keeps the WebView's shadow in web.
        page = launch(ZmdjWebViewActivity.class, intent.setClass(app, ZmdjWebViewActivity.class)
                .putExtra(ZmdjWebViewActivity.DATA_URL, URL).putExtra(ZmdjWebViewActivity.DATA_TITLE, "活动"));
        web = shadowOf((WebView) page.findViewById(R.id.webview));
    }

    /** The page calls ZMDJCom.call(type, data, callback). */
    private void call(String type, String data) throws Exception {
        Object bridge = web.getJavascriptInterface("ZMDJNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        // setAccessible lets the reflective call through even if the bridge's class is not public.
        post.setAccessible(true);
        // Example: call("GET_TOKEN", "{}") posts
        // {"type":"GET_TOKEN","callbackId":"page_cb_GET_TOKEN","data":{}}, and the answer returns
        // that id as responseId.
        post.invoke(bridge, "{\"type\":\"" + type + "\",\"callbackId\":\"page_cb_" + type + "\",\"data\":" + data + "}");
        idle();
    }

    /** The message the app last handed to ZMDJCom.onNativeMessage. */
    private JSONObject reply() throws Exception {
        String js = web.getLastEvaluatedJavascript();
        // If some other script was evaluated last, the check fails and shows that script as its
        // message.
        assertTrue(js, js.startsWith("ZMDJCom.onNativeMessage(") && js.endsWith(")"));
        // Cuts off the wrapper's name and the closing parenthesis, leaving the JSON argument.
        return new JSONObject(js.substring("ZMDJCom.onNativeMessage(".length(), js.length() - 1));
    }

    @Test
    public void pageLoadsAndGetsTheMerchantsToken() throws Exception {
        loggedIn("13800000000");
        open(new Intent());
        assertEquals(URL, web.getLastLoadedUrl());
        assertTrue(shows(root(page), "活动"));

        call("GET_TOKEN", "{}");
        JSONObject answer = reply();
        assertEquals("GET_TOKEN", answer.getString("type"));
        assertEquals("page_cb_GET_TOKEN", answer.getString("responseId"));
        assertEquals(UserDAO.sharedInstance().getToken(), answer.getJSONObject("data").getString("token"));
    }

    @Test
    public void pageAddsReducesAndReadsTheCart() throws Exception {
        open(new Intent());
        String goods = "{\"goods_id\":\"g7\",\"cooperater_id\":\"c1\",\"stc_id\":\"s1\",\"goods_min_ordernum\":2}";
        // The first add puts in the goods' minimum of 2, and later adds and reduces move by one:
        // 2, 3, 2. The cart manager holds the same 2 under supplier c1.
        call("ADD_PRODUCT", goods);
        assertEquals(2, reply().getJSONObject("data").getInt("count"));
        call("ADD_PRODUCT", goods);
        assertEquals(3, reply().getJSONObject("data").getInt("count"));
        call("REDUCE_PRODUCT", goods);
        assertEquals(2, reply().getJSONObject("data").getInt("count"));
        assertEquals(2, page.myApp.cartsManager.getCountByGoodsId("g7", "c1"));

        // The cart comes back as an array of lines, here the single g7 line.
        call("GET_SHOPPING_CART", "{}");
        JSONObject line = reply().getJSONArray("data").getJSONObject(0);
        assertEquals("g7", line.getString("goods_id"));
        assertEquals(2, line.getInt("goods_num"));
    }

    @Test
    public void pageOpensTheAppsScreens() throws Exception {
        open(new Intent());
        call("GOTO_ORDER_DETAIL", "{\"express_sn\":\"E1001\"}");
        assertEquals("E1001", started(OrderDetailActivity.class).getStringExtra("express_sn"));
        call("GOTO_GOODS_DETAIL", "{\"goods_id\":\"g7\",\"goods_name\":\"大米\"}");
        assertTrue(started(ProductDetailActivity.class).getStringExtra("JSON_DATA").contains("\"goods_id\":\"g7\""));
        call("GOTO_VOUCHER_LIST", "{}");
        started(VoucherActivity.class);

        // The cart screen receives a ResultReceiver, and sending RESULT_OK through it makes the
        // page get a REFRESH_PAGE message.
        call("GOTO_SHOPPING_CART", "{}");
        ((ResultReceiver) started(CartActivity.class).getParcelableExtra("result_receiver")).send(Activity.RESULT_OK, null);
        idle();
        assertEquals("REFRESH_PAGE", reply().getString("type"));

        call("GOTO_LOGIN", "{}");
        ResultReceiver login = started(LoginActivity.class).getParcelableExtra("result_receiver");
        // Logging in before the receiver fires means the answer to the login call carries the new
        // token.
        loggedIn("13800000000");
        login.send(Activity.RESULT_OK, null);
        idle();
        assertEquals("page_cb_GOTO_LOGIN", reply().getString("responseId"));
        assertEquals(UserDAO.sharedInstance().getToken(), reply().getJSONObject("data").getString("token"));

        assertFalse(page.isFinishing());
        // Going home starts MainActivity on page 0 and finishes the web page, so a fresh page is
        // opened for the close test.
        call("GOTO_MAIN_PAGE", "{}");
        assertEquals(0, started(MainActivity.class).getIntExtra(MainActivity.PAGE_START_INDEX, -1));
        assertTrue(page.isFinishing());

        open(new Intent());
        // Closing only finishes the page and starts nothing.
        call("CLOSE_WEB_PAGE", "{}");
        assertTrue(page.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageSharesThroughTheDialogOrStraightToWeChat() throws Exception {
        open(new Intent());
        // SHARE shows the share dialog. SHARE_SDK with type 1 goes straight to WeChat instead:
        // only a toast without it, and after WeChatApp.install an intent into its package.
        call("SHARE", "{\"share_title\":\"好货\",\"share_target_url\":\"http://shop.example/page/a\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        call("SHARE_SDK", "{\"share_title\":\"好货\",\"share_target_url\":\"http://shop.example/page/a\",\"share_sdk_type\":\"1\"}");
        toast("未安装微信，请先安装~");
        WeChatApp.install(app);
        call("SHARE_SDK", "{\"share_title\":\"好货\",\"share_target_url\":\"http://shop.example/page/a\",\"share_sdk_type\":\"1\"}");
        Intent toWeChat = nextStarted();
        assertEquals(WeChatApp.PACKAGE, toWeChat.getComponent().getPackageName());
    }

    @Test
    public void pageThatNeedsLoginAsksForItFirst() {
        // With the need-login flag set, the page shows the login prompt instead of loading any
        // URL.
        open(new Intent().putExtra(ZmdjWebViewActivity.DATA_IS_NEED_LOGIN, true));
        View noLogin = page.findViewById(R.id.nologin_error_layout);
        assertTrue(shows(noLogin, "登录后才能参加活动"));
        assertNull(web.getLastLoadedUrl());

        // Logging in through the prompt's button and firing the receiver loads the URL with an s
        // query added and hides the prompt.
        noLogin.findViewById(R.id.error_btn).performClick();
        ResultReceiver login = started(LoginActivity.class).getParcelableExtra("result_receiver");
        loggedIn("13800000000");
        login.send(Activity.RESULT_OK, null);
        idle();
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(URL + "?s="));
        assertEquals(View.GONE, noLogin.getVisibility());
    }
}
