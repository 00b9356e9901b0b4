/*
 * Walks the settings and about screens against the test server. The help and terms entries open
 * the web view with fixed URLs, and the about screen shows the installed version and the outcome
 * of the server's version check. When the server offers a newer version, confirming the dialog
 * leads to one DownloadManager request. The check runs asynchronously, so its label is polled with
 * until before the version row is tapped.
 */
package com.obrovel.shop.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.obrovel.shop.R;
import com.obrovel.shop.views.activity.AboutActivity;
import com.obrovel.shop.views.activity.SettingActivity;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import shopserver.Server;

/** Settings, the help and terms pages, about, the version check and the update download. */
public class SettingsJobTest extends MeBase {

    @Test
    public void settingsOpenHelpTermsAndAboutWithNoUpdate() {
        // The settings activity is launched from the intent that the me tab's setting button
        // started, so it sees the same extras a real tap would give it.
        SettingActivity s = launch(SettingActivity.class, opens(meTab("13800000000").findViewById(R.id.setting), SettingActivity.class));
        Intent help = opens(s.findViewById(R.id.ll_set_help), ZmdjWebViewActivity.class);
        assertEquals("http://static.shop.example/faq.html", help.getStringExtra("DATA_URL"));
        Intent terms = opens(s.findViewById(R.id.ll_set_service), ZmdjWebViewActivity.class);
        assertEquals("http://static.shop.example/protocol.html", terms.getStringExtra("DATA_URL"));

        AboutActivity about = launch(AboutActivity.class, opens(s.findViewById(R.id.ll_set_about), AboutActivity.class));
        assertEquals("1.0", text(about, R.id.tv_about_version_current));
        // The test waits for the no-update label before tapping, so the tap sees a finished check
        // and gets the already-latest toast.
        until("the version checked", () -> shows(about.findViewById(R.id.tv_about_version_alert), "暂无更新"));
        about.findViewById(R.id.ll_about_version).performClick();
        assertEquals("已是最新版本~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        // The server's version is raised above the installed one before launch, so the very first
        // check reports an update.
        Server.setVersion(2, "2.0");
        loggedIn("13800000000");
        AboutActivity about = launch(AboutActivity.class);
        until("the version checked", () -> shows(about.findViewById(R.id.tv_about_version_alert), "有新版本"));
        about.findViewById(R.id.ll_about_version).performClick();
        dialogWith("您有新的版本，确认更新?").findViewById(R.id.dialog_alert_positive_button).performClick();

        // The DownloadManager shadow records every enqueued request, so a count of one proves one
        // confirmation enqueues one download. The request's title joins the app name with the
        // server's version name.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("http://static.shop.example/download/app.apk", shadowOf(request).getUri().toString());
        assertEquals("芝麻掌柜2.0", shadowOf(request).getTitle().toString());
    }
}
