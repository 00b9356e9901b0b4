// Stand-in for the MagicWindow SDK's cn.magicwindow.MLinkAPIFactory, written from this app's
// callers: hands out the one MLink router of the process.
package cn.magicwindow;

import android.content.Context;

public class MLinkAPIFactory {

    private static MLink mLink;

    public static synchronized MLink createAPI(Context context) {
        if (mLink == null) {
            mLink = new MLink();
        }
        return mLink;
    }
}
