// Stand-in for the QQ SDK's com.tencent.open.utils.Global, written from this app's callers.
package com.tencent.open.utils;

import android.app.ActivityThread;

public class Global {

    /** The package name of the running application. */
    public static String getPackageName() {
        return ActivityThread.currentApplication().getPackageName();
    }
}
