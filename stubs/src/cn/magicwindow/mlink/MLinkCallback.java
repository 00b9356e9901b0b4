// Stand-in for the MagicWindow SDK's cn.magicwindow.mlink.MLinkCallback, written from this app's
// callers: opens the page for an mLink with its parameters.
package cn.magicwindow.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {
    void execute(Map paramMap, Uri universalLink, Context context);
}
