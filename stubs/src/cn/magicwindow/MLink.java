// Stand-in for the MagicWindow SDK's cn.magicwindow.MLink, written from this app's callers: the
// router that keeps a callback per mLink key plus one for unknown keys.
package cn.magicwindow;

import cn.magicwindow.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.Map;

public class MLink {

    private final Map<String, MLinkCallback> callbacks = new HashMap<>();
    private MLinkCallback defaultCallback;

    public void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }
}
