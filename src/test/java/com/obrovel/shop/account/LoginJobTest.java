/*
 * Drives the login and registration screens against shopserver.Server. askCode opens a fresh
 * LoginActivity, types the mobile and requests a code. submitCode fills the code box and commits
 * on that same activity, so askCode or a launch must run first. Assertions read the stored session
 * back through UserDAO, and the server's record of issued codes and sessions. The last test taps
 * the logo to switch hosts, then re-runs the application's onCreate to check that the choice
 * survives.
 */
package com.obrovel.shop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.api.base.ApiClientHelper;
import com.obrovel.shop.api.base.ServerApiUrlConstants;
import com.obrovel.shop.app.JiajiaApplication;
import com.obrovel.shop.storages.dao.GlobalDAO;
import com.obrovel.shop.storages.dao.UserDAO;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.ProfileActivity;
import com.obrovel.shop.views.activity.RegistActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Server;

/** Log in with an SMS or voice code, or register an unknown mobile; the hidden test-host switch. */
public class LoginJobTest extends JobBase {

    /**
     * Holds the activity of the current test, set by askCode or by the test itself, and submitCode
     * types into it.
     */
    private LoginActivity login;

    /** Types the mobile on the login screen and asks for a code. */
    private void askCode(String mobile) {
        login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText(mobile);
        login.findViewById(R.id.authcode_btn).performClick();
    }

    private void submitCode(String code) {
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(code);
        login.findViewById(R.id.authcode_commit).performClick();
    }

    @Test
    public void smsCodeLogsInAndOpensMain() {
        askCode("13800000000");
        toast("发送成功！");
        // Reads back the code the server issued for this mobile and submits it, as a user would
        // type it from the SMS.
        submitCode(Server.lastCaptcha("13800000000"));
        started(MainActivity.class);
        // The stored session must match the account the server holds for this mobile, and the
        // token must be non-empty after the login.
        assertEquals("10001", UserDAO.sharedInstance().getUid());
        assertEquals("1", UserDAO.sharedInstance().getStatus());
        assertTrue(!UserDAO.sharedInstance().getToken().isEmpty());
        // The server clears a used code, so this shows the code was consumed and not merely
        // matched.
        assertNull("the code is used up", Server.lastCaptcha("13800000000"));
    }

    @Test
    public void wrongCodeIsRefusedWithItsMessage() {
        askCode("13800000000");
        // Waiting for the code to exist first means the refusal below is for a wrong code, not for
        // one that was never sent.
        until("the code sent", () -> Server.lastCaptcha("13800000000") != null);
        submitCode("0000"); // codes are six digits
        toast("验证码错误或已过期");
        assertNull(shadowOf(app).getNextStartedActivity());
        // An empty token shows that a refused code leaves the stored session without a login.
        assertEquals("", UserDAO.sharedInstance().getToken());
    }

    @Test
    public void unknownMobileRegistersAndOpensProfile() {
        askCode("13900000009");
        // For an unknown mobile, asking for a code starts registration instead and toasts the
        // reason.
        Intent regist = started(RegistActivity.class);
        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());

        // The registration screen is launched from the intent the login screen sent, so the mobile
        // it carries must show grouped 3-4-4.
        RegistActivity page = launch(RegistActivity.class, regist);
        assertEquals("139 0000 0009", ((EditText) page.findViewById(R.id.et_regist_mobile)).getText().toString());
        page.findViewById(R.id.btn_regist_code_get1).performClick();
        until("the code sent", () -> Server.lastCaptcha("13900000009") != null);
        ((EditText) page.findViewById(R.id.et_regist_code)).setText(Server.lastCaptcha("13900000009"));
        page.findViewById(R.id.tv_regist_commit).performClick();
        started(ProfileActivity.class);
        // The new account's status must match locally and in the server's session array at index
        // 2.
        assertEquals("2", UserDAO.sharedInstance().getStatus());
        assertEquals("2", Server.session("13900000009")[2]);
    }

    @Test
    public void registerPhoneBoxTakesAStraySpaceAndItsSubmitFollowsTheNumber() {
        RegistActivity page = launch(RegistActivity.class);
        EditText mobile = page.findViewById(R.id.et_regist_mobile);
        mobile.setText("1");
        mobile.append(" ");
        // The appended space is swallowed, so the box never keeps a stray space after a partial
        // number.
        assertEquals("1", mobile.getText().toString());

        mobile.setText("13900000009");
        ((EditText) page.findViewById(R.id.et_regist_code)).setText("123456");
        assertTrue(page.findViewById(R.id.tv_regist_commit).isEnabled());
        // Deleting the last digit leaves ten digits, and submit must turn off although the code is
        // still filled in.
        mobile.getText().delete(mobile.length() - 1, mobile.length());
        assertFalse(page.findViewById(R.id.tv_regist_commit).isEnabled());
    }

    @Test
    public void voiceCodeAsksForACall() {
        login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText("13800000000");
        // The voice button asks for a call instead of an SMS, and its dialog appears
        // asynchronously, so the test waits for it.
        login.findViewById(R.id.voice).performClick();
        until("the voice tip", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请留意来电，验证码将通过语音告知", shadowOf(tip).getMessage().toString());
        assertEquals("021-60070000", ((TextView) login.findViewById(R.id.auth_phone)).getText().toString());
    }

    @Test
    public void logoTappedTwentyOneTimesKeepsTheTestHostAfterRestart() {
        login = launch(LoginActivity.class);
        // Twenty-one logo taps switch to the test host, which the toast and the stored flag both
        // confirm.
        for (int i = 0; i < 21; i++) {
            login.findViewById(R.id.iv_login_logo).performClick();
        }
        assertEquals("已切换为测试域名", ShadowToast.getTextOfLatestToast());
        assertTrue(GlobalDAO.sharedInstance().isTestEnv());
        ApiClientHelper.setEnvDebug(false); // a new process starts on the release host
        ((JiajiaApplication) app).onCreate();
        assertEquals(ServerApiUrlConstants.BASE_URL_DEBUG + "user/captcha_login", ApiClientHelper.buildUrl(ServerApiUrlConstants.URL_LOGIN));
    }
}
