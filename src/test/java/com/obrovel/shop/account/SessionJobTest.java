/*
 * Checks the session lifecycle through UserDAO's stored token. Starting from IndexActivity must
 * replace the token, and MainActivity must then store the profile. Logout from SettingActivity
 * must clear the token and uid and reach the server's logout endpoint. A listener added to
 * HttpManager's Volley queue records each finished request, so the test can wait on a URL.
 * Restoring the old token afterwards shows that the main screen's profile request is refused and
 * that its repeating refresh stops.
 */
package com.obrovel.shop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.obrovel.shop.JobBase;
import com.obrovel.shop.R;
import com.obrovel.shop.api.foundation.HttpManager;
import com.obrovel.shop.storages.dao.UserDAO;
import com.obrovel.shop.views.activity.IndexActivity;
import com.obrovel.shop.views.activity.LoginActivity;
import com.obrovel.shop.views.activity.MainActivity;
import com.obrovel.shop.views.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The session is refreshed at start, ends on logout, and a refused token stops the profile refresh. */
public class SessionJobTest extends JobBase {

    @Test
    public void startRefreshesTokenAndMainRefreshesProfile() {
        loggedIn("13800000000");
        String old = UserDAO.sharedInstance().getToken();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        launch(IndexActivity.class);
        // The earlier token is kept so the test can wait until the start screen has swapped it for
        // a new one.
        until("a new token", () -> !old.equals(UserDAO.sharedInstance().getToken()));
        Intent main = started(MainActivity.class);
        launch(MainActivity.class, main);
        until("the profile stored", () -> UserDAO.sharedInstance().getUserInfo().contains("张三便利店"));
    }

    @Test
    public void logoutEndsTheSessionAndTheOldTokenStopsTheProfileRefresh() {
        loggedIn("13800000000");
        String old = UserDAO.sharedInstance().getToken();
        List<String> answered = new ArrayList<>();
        // The listener goes on the app's own RequestQueue, reached by reflection, and records the
        // URL of each finished request whatever its outcome.
        ReflectionHelpers.<RequestQueue>getField(HttpManager.getInstance(app), "mRequestQueue")
                .addRequestFinishedListener(r -> answered.add(r.getUrl()));
        SettingActivity settings = launch(SettingActivity.class);
        settings.findViewById(R.id.logout_layout).performClick();
        // Logout asks for confirmation, and its positive button carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_positive_button).performClick();
        started(LoginActivity.class);
        assertEquals("", UserDAO.sharedInstance().getToken());
        assertEquals("", UserDAO.sharedInstance().getUid());
        until("the logout answered", () -> answered.stream().anyMatch(u -> u.endsWith("user/logout")));

        UserDAO.sharedInstance().updateUserDAO(old, "10001", "1"); // a copy of the session kept elsewhere
        // Clearing the record first means only the main screen's requests count below.
        answered.clear();
        MainActivity main = launch(MainActivity.class);
        until("the profile refused", () -> answered.stream().anyMatch(u -> u.contains("user/me")));
        idle();
        // the 2-minute profile refresh stops on 900, and nothing more
        assertFalse(ReflectionHelpers.<Handler>getField(main, "mHandler").hasMessages(120000));
        // The refused token is still the stored one after the refusal.
        assertEquals(old, UserDAO.sharedInstance().getToken());
    }
}
