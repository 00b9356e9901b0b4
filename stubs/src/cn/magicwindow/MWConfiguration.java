// Stand-in for the MagicWindow SDK's cn.magicwindow.MWConfiguration, written from this app's
// callers: the settings handed to MagicWindowSDK.initSDK.
package cn.magicwindow;

import android.content.Context;

public class MWConfiguration {

    private String channel;
    private boolean logEnable;

    public MWConfiguration(Context context) {
    }

    public MWConfiguration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public MWConfiguration setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public boolean isLogEnable() {
        return logEnable;
    }
}
