// Stand-in for the MagicWindow SDK's cn.magicwindow.MagicWindowSDK, written from this app's
// callers. There is no MagicWindow service here: initSDK only logs the channel when logging is on.
package cn.magicwindow;

import android.util.Log;

public class MagicWindowSDK {

    public static void initSDK(MWConfiguration config) {
        if (config.isLogEnable()) {
            Log.d("MagicWindowSDK", "init, channel " + config.getChannel());
        }
    }
}
