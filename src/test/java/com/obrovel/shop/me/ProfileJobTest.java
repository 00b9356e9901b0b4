/*
 * Drives the merchant's "me" tab under Robolectric and checks what it shows and where each tap
 * leads. It covers the profile texts, the shortcut targets and the extras they carry, and the dial
 * intent. It also covers the login redirect when nobody is signed in, the merchant visit web page,
 * the delivery address screen and the share dialog. Started intents are read from the
 * application's shadow in the order the clicks happen, so each check consumes the intent of the
 * tap just before it.
 */
package com.obrovel.shop.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obrovel.shop.R;
import com.obrovel.shop.storages.dao.UserDAO;
import com.obrovel.shop.views.activity.FoodsGetLocationActivity;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.MyCollActivity;
import com.obrovel.shop.views.activity.OrderActivity;
import com.obrovel.shop.views.activity.PointListActivity;
import com.obrovel.shop.views.activity.SettingActivity;
import com.obrovel.shop.views.activity.TradeActivity;
import com.obrovel.shop.views.activity.VoucherActivity;
import com.obrovel.shop.views.controllerview.share.ShareDialog;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" page and its shortcuts, merchant visit evaluation, delivery address, share. */
public class ProfileJobTest extends MeBase {

    @Test
    public void meTabShowsTheMerchantAndOpensEachShortcut() {
        // The signed-in merchant's profile must show its shop name, phone, usable voucher count
        // and collected goods count, so these expectations have to match the server's data for
        // that account.
        MainActivity a = meTab("13800000000");
        assertEquals("张三便利店", text(a, R.id.tv_profile_shop));
        assertEquals("13800000000", text(a, R.id.phone));
        assertEquals("2张可用", text(a, R.id.tv_profile_voucher_num));
        assertEquals("2件商品", text(a, R.id.tv_profile_collect_num));

        opens(a.findViewById(R.id.tv_profile_voucher), VoucherActivity.class);
        opens(a.findViewById(R.id.tv_profile_collect), MyCollActivity.class);
        opens(a.findViewById(R.id.ll_profile_trade), TradeActivity.class);
        opens(a.findViewById(R.id.rl_profile_point_bg), PointListActivity.class);
        opens(a.findViewById(R.id.ll_profile_address), FoodsGetLocationActivity.class);
        opens(a.findViewById(R.id.ll_profile_set), SettingActivity.class);
        // The three order shortcuts open the same activity and differ only in the ORDER_STATE_KEY
        // extra, so the extra is what is checked. The all-orders shortcut passes an empty string,
        // since an absent extra would read as null and fail.
        assertEquals("5", opens(a.findViewById(R.id.tv_profile_pay_pre), OrderActivity.class).getStringExtra("ORDER_STATE_KEY"));
        assertEquals("41", opens(a.findViewById(R.id.tv_profile_evaluate_pre), OrderActivity.class).getStringExtra("ORDER_STATE_KEY"));
        assertEquals("", opens(a.findViewById(R.id.tv_profile_order_all), OrderActivity.class).getStringExtra("ORDER_STATE_KEY"));

        // The service number goes out with ACTION_DIAL, which only fills in the dialler. The
        // scheme-specific part of the tel URI is the number exactly as written, dashes included.
        a.findViewById(R.id.tv_profile_service_phone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("400-800-6007", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void loggedOutTheMeTabAsksToLogIn() {
        // Launched with no session, so the tab shows the login prompt in place of the profile.
        MainActivity a = launch(MainActivity.class);
        tab(a, MainActivity.INDEX_PERSON);
        idle();
        // Draining the started-activity queue here keeps the later checks from picking up intents
        // the main screen started on its own.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen's own starts
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_profile_shop).getVisibility());
        // While signed out, a shortcut leads to the login screen in place of its own page, with a
        // title extra that explains why.
        Intent login = opens(a.findViewById(R.id.tv_profile_voucher), LoginActivity.class);
        assertEquals("为方便您查看个人信息，请验证手机", login.getStringExtra("title"));
        opens(a.findViewById(R.id.ll_profile_address), LoginActivity.class);
    }

    @Test
    public void merchantVisitPageCarriesTheSession() {
        MainActivity a = meTab("13800000000");
        // The visit page URL must carry the current session token and a from parameter. Both are
        // matched with a trailing ampersand, so a longer value that merely starts the same way
        // does not pass.
        Intent web = opens(a.findViewById(R.id.ll_profile_merchant_visit), ZmdjWebViewActivity.class);
        String url = web.getStringExtra("DATA_URL");
        assertTrue(url, url.startsWith("http://shop.grocer.example/page/visit_evaluate?"));
        assertTrue(url, url.contains("token=" + UserDAO.sharedInstance().getToken() + "&") && url.contains("from=2&"));
        // getBooleanExtra falls back to false here, so this passes only if the shortcut sets the
        // extra to true.
        assertTrue(web.getBooleanExtra("DATA_IS_NEED_LOGIN", false));
    }

    @Test
    public void deliveryAddressShowsTheProfile() {
        MainActivity a = meTab("13800000000");
        Intent address = opens(a.findViewById(R.id.ll_profile_address), FoodsGetLocationActivity.class);
        // The intent captured from the shortcut is launched unchanged, so the address screen
        // receives exactly the extras the tab gave it.
        FoodsGetLocationActivity f = launch(FoodsGetLocationActivity.class, address);
        assertEquals("张三便利店", text(f, R.id.tv_foods_location_shop_name));
        assertEquals("10001", text(f, R.id.tv_foods_location_shop_uid));
        assertEquals("张三", text(f, R.id.iv_foods_location_shop_person));
        assertEquals("13800000000", text(f, R.id.iv_foods_location_shop_phone));
        assertEquals("文三路100号", text(f, R.id.tv_foods_location_shop_location));
    }

    /** The served WeChat SDK finds no WeChat app here: the app says so and sends nothing. */
    @Test
    public void recommendWithoutWeChatSaysItIsNotInstalled() {
        MainActivity a = meTab("13800000000");
        a.findViewById(R.id.ll_profile_recommend).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog);
        // Picking the WeChat friend target must toast that WeChat is missing, close the dialog and
        // start nothing. The null check proves the started-activity queue is empty.
        share.findViewById(R.id.share_wx_friend).performClick();
        assertEquals("未安装微信，请先安装~", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
