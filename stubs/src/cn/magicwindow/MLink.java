// Stand-in for the MagicWindow SDK's cn.magicwindow.MLink, written from this app's callers: the
// router of mLink keys. There is no MagicWindow service here, so no mLink ever arrives to route.
package cn.magicwindow;

import cn.magicwindow.mlink.MLinkCallback;

public class MLink {

    public void register(String key, MLinkCallback callback) {
    }

    public void registerDefault(MLinkCallback callback) {
    }
}
