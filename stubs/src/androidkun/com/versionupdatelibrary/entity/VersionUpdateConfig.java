// Stand-in for the VersionUpdateLibrary's androidkun.com.versionupdatelibrary.entity.VersionUpdateConfig,
// written from this app's callers: a builder that hands the download of the new version to
// Android's DownloadManager, which shows its own progress notification under the given title.
package androidkun.com.versionupdatelibrary.entity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class VersionUpdateConfig {

    private static VersionUpdateConfig sInstance;

    private Activity context;
    private String fileSavePath;
    private String downLoadURL;
    private String notificationTitle;

    public static synchronized VersionUpdateConfig getInstance() {
        if (sInstance == null) {
            sInstance = new VersionUpdateConfig();
        }
        return sInstance;
    }

    public VersionUpdateConfig setContext(Activity context) {
        this.context = context;
        return this;
    }

    public VersionUpdateConfig setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
        return this;
    }

    public VersionUpdateConfig setDownLoadURL(String downLoadURL) {
        this.downLoadURL = downLoadURL;
        return this;
    }

    /** Has no effect: DownloadManager draws its own notification icons. */
    public VersionUpdateConfig setNotificationIconRes(int notificationIconRes) {
        return this;
    }

    /** Has no effect: DownloadManager draws its own notification icons. */
    public VersionUpdateConfig setNotificationSmallIconRes(int notificationSmallIconRes) {
        return this;
    }

    public VersionUpdateConfig setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
        return this;
    }

    /** Enqueues the download into fileSavePath (named after the URL's last segment); returns its id. */
    public long startDownLoad() {
        Uri uri = Uri.parse(downLoadURL);
        String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "update.apk";
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(notificationTitle)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationUri(Uri.fromFile(new File(fileSavePath, name)));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
