// Stand-in for the packer-ng helper com.mcxiaoke.packer.helper.PackerNg, written from this app's
// callers: a build here has no channel written into its package, so there is none (null).
package com.mcxiaoke.packer.helper;

import android.content.Context;

public class PackerNg {

    public static String getChannel(Context context) {
        return null;
    }
}
