// Stand-in for the MagicWindow SDK's cn.magicwindow.MLinkAPIFactory, written from this app's
// callers: hands out the mLink router.
package cn.magicwindow;

import android.content.Context;

public class MLinkAPIFactory {

    public static MLink createAPI(Context context) {
        return new MLink();
    }
}
