// Stand-in for the MagicWindow SDK's cn.magicwindow.MWConfiguration, written from this app's
// callers: the settings handed to MagicWindowSDK.initSDK, which has no use for them.
package cn.magicwindow;

import android.content.Context;

public class MWConfiguration {

    public MWConfiguration(Context context) {
    }

    public MWConfiguration setChannel(String channel) {
        return this;
    }

    public MWConfiguration setLogEnable(boolean logEnable) {
        return this;
    }
}
