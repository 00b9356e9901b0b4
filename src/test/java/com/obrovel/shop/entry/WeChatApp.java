package com.obrovel.shop.entry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.util.ReflectionHelpers;

/** WeChat on the device, as the WeChat SDK recognises it: its package, signed with the certificate the SDK checks for. */
final class WeChatApp {

    static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    static void install(Application app) {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = PACKAGE;
        String cert = ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(WeChatApp.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        wechat.signatures = new Signature[]{new Signature(cert)};
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }
}
