/*
 * Launches the manifest's launcher activity under Robolectric, with location permissions granted,
 * and checks which screen it starts afterwards. start() is the shared entry point, and each test
 * drives the activity's lifecycle on from there.
 */
package com.obrovel.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;

import com.obrovel.shop.views.activity.IndexActivity;
import com.obrovel.shop.views.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartJobTest extends JobBase {

    private ActivityController<IndexActivity> start() {
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Asserts that the launcher intent resolves to IndexActivity, so the tests exercise what a
        // home-screen tap would open, then creates, starts and resumes it.
        assertEquals(IndexActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(IndexActivity.class, launch).setup();
    }

    @Test
    public void launcherWithNoTokenShowsLogin() {
        start();
        started(LoginActivity.class);
    }

    @Test
    public void theStartScreenOpensLoginOnceAfterAReturnAndNothingAfterBack() {
        start().pause().stop().restart().start().resume();
        // Advancing the main looper three seconds lets the start screen's delayed navigation run,
        // since that delay is shorter.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        started(LoginActivity.class);
        // Null here proves that the return to the foreground did not queue a second login start.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        start().pause().stop().destroy(); // Back before the two seconds are over
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
