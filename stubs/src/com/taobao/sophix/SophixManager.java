// Stand-in for Alibaba's Sophix hot-fix SDK (com.taobao.sophix.SophixManager), written from this
// app's callers. There is no patch service here, so no patch is ever found or loaded.
package com.taobao.sophix;

public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
    }
}
