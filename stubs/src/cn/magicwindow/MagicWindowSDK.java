// Stand-in for the MagicWindow SDK's cn.magicwindow.MagicWindowSDK, written from this app's
// callers. There is no MagicWindow service here to start.
package cn.magicwindow;

public class MagicWindowSDK {

    public static void initSDK(MWConfiguration config) {
    }
}
