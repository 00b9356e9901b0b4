package com.ixmenix.utils;

import android.os.Environment;

public class SdcardUtils {

    /**
     * Absolute path of the external storage root, without a trailing slash.
     */
    public static String root() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
