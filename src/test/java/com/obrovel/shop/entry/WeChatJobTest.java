/*
 * Plays WeChat's side of the pay and registration handshakes against the app. The pay screen is
 * built with an order sn and amount and kept as a controller. Each answer can then reach that same
 * instance through newIntent, carrying the extras and checksum the WeChat SDK validates.
 * Registration needs a WeChat package with the SDK's expected signature, which WeChatApp installs
 * before the refresh broadcast.
 */
package com.obrovel.shop.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.obrovel.shop.JobBase;
import com.obrovel.shop.views.activity.OrderSuccessActivity;
import com.obrovel.shop.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** WeChat calling back into the app: the pay result to the pay screen, and the request to register. */
public class WeChatJobTest extends JobBase {

    /** The pay screen, open while WeChat takes the payment. */
    private ActivityController<WXPayEntryActivity> payScreen() {
        // setup runs the screen through create, start and resume before any answer arrives.
        ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(app, WXPayEntryActivity.class).putExtra("order_sn", "E1001").putExtra("order_amount", "30.00")).setup();
        idle();
        return c;
    }

    /** WeChat hands its answer back to the pay screen (singleTop) as its SDK writes it. */
    private void weChatAnswers(ActivityController<WXPayEntryActivity> screen, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // The response writes its fields into the bundle in the form the SDK reads back.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Intent answer = new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra(ConstantsAPI.CONTENT, content).putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, WeChatApp.PACKAGE)
                // the checksum WeChat signs its answers with, made by the SDK's own routine
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, WeChatApp.PACKAGE));
        // newIntent reaches the existing screen rather than a new one, so finishing is checked on
        // the same instance.
        screen.newIntent(answer);
        idle();
    }

    @Test
    public void paidInWeChatOpensTheOrderSuccessScreen() {
        ActivityController<WXPayEntryActivity> screen = payScreen();
        weChatAnswers(screen, BaseResp.ErrCode.ERR_OK);
        // A successful payment starts the order success screen and finishes the pay screen.
        started(OrderSuccessActivity.class);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void cancelledOrFailedPaymentStaysOnThePayScreenWithItsMessage() {
        ActivityController<WXPayEntryActivity> screen = payScreen();
        // Cancel and failure only toast, the failure toast carrying the error code (−1 for
        // ERR_COMM). Both leave the screen open with nothing started.
        weChatAnswers(screen, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("您已取消支付~", ShadowToast.getTextOfLatestToast());
        weChatAnswers(screen, BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败：-1", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.get().isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatsRefreshMakesTheAppRegisterWithIt() {
        WeChatApp.install(app);
        // The app answers the refresh broadcast with a register broadcast of its own.
        app.sendBroadcast(new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP));
        idle();
        boolean registered = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Every sent broadcast is scanned because others may come before or after the register
            // one; a single match is enough.
            registered |= ConstantsAPI.ACTION_HANDLE_APP_REGISTER.equals(sent.getAction())
                    && "weixin://registerapp?appid=YOUR_WECHAT_APP_ID".equals(sent.getStringExtra(ConstantsAPI.CONTENT));
        }
        assertTrue(registered);
    }
}
