/*
 * Decides from server version info whether to prompt for an update, and starts the APK download
 * through the version update library. processVersion compares the installed version code with
 * versionInfo.version_code and, only when the installed one is lower, shows a non-cancelable
 * dialog chosen by update_type: optional, or forced so that declining exits the process. The
 * confirm button of both dialogs calls download, which does nothing unless url and version_name
 * are non-empty.
 */
package com.obrovel.shop.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;

import androidkun.com.versionupdatelibrary.entity.VersionUpdateConfig;

import com.ixmenix.utils.SysUtils;
import com.obrovel.shop.R;
import com.obrovel.shop.models.app.VersionInfo;
import com.obrovel.shop.views.customview.dialog.CustomAlertDialog;

/**
 * 版本更新工具
 */
public class VersionUtil {
    /**
     * Values of VersionInfo.update_type: 0 means no prompt, 1 an optional prompt, 2 a forced
     * prompt.
     */
    private static final int VERSION_NEW_NONE = 0;
    private static final int VERSION_NEW_ALERT = 1;
    private static final int VERSION_NEW_FORCE = 2;

    // 饿汉式单例
    private static VersionUtil instance = new VersionUtil();
    private VersionUtil() {
    }
    public static VersionUtil getInstance() {
        return instance;
    }

    public void download(final Activity activity, final VersionInfo versionInfo) {
        // Returns silently on missing info; otherwise the file is saved to an "apk" folder under
        // external storage, with a notification titled by the version name.
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.url) || TextUtils.isEmpty(versionInfo.version_name)) {
            return;
        }

        VersionUpdateConfig.getInstance().setContext(activity) // Activity对象
                .setFileSavePath(Environment.getExternalStorageDirectory() + "/apk") // 文件保存在本地
                .setDownLoadURL(versionInfo.url) // 需要下载更新的应用URL
                .setNotificationIconRes(R.drawable.ic_launcher) // 通知栏icon
                .setNotificationSmallIconRes(R.drawable.ic_launcher) // 通知栏角标
                .setNotificationTitle("芝麻掌柜" + versionInfo.version_name) // 通知栏title
                .startDownLoad(); // 开始下载
    }

    /**
     * 处理版本更新
     */
    public void processVersion(final Activity activity, final VersionInfo versionInfo) {
        // Returns before any dialog would be attached to an activity that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A null versionInfo or a failing version-code lookup ends in the catch, which prints the
        // trace and shows nothing.
        try {
            final int localVersionCode = SysUtils.getVersionCode(activity.getApplicationContext(), activity.getPackageName());

            // For example, installed 12 against server 13 prompts; an equal or higher installed
            // code does nothing whatever update_type says.
            if (localVersionCode < versionInfo.version_code) {
                // An update_type other than 1 or 2 shows no dialog.
                switch (versionInfo.update_type) {
                    case VERSION_NEW_ALERT:
                        new CustomAlertDialog.Builder(activity)
                                .setTitle("更新提示")
                                .setMessage("您有新的版本，确认更新?")
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        download(activity, versionInfo);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .setCancelable(false)
                                .show();
                        break;
                    case VERSION_NEW_FORCE:
                        new CustomAlertDialog.Builder(activity)
                                .setTitle("更新提示")
                                .setMessage("您有新的版本，确认更新?")
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        download(activity, versionInfo);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // In a forced update, refusing ends the whole process
                                        // instead of letting the user continue.
                                        System.exit(0);
                                    }
                                })
                                .setCancelable(false)
                                .show();
                        break;
                    case VERSION_NEW_NONE:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
