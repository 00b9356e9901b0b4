package com.obrovel.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obrovel.shop.views.activity.IndexActivity;
import com.obrovel.shop.views.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class StartJobTest extends JobBase {

    @Test
    public void launcherWithNoTokenShowsLogin() {
        Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IndexActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(IndexActivity.class, launch).setup();
        started(LoginActivity.class);
    }
}
