// Stand-in for the Getui SDK class com.igexin.push.util.EncryptUtils, written from this app's
// callers: only its static String errorMsg, which the app uses to hold the last error message.
package com.igexin.push.util;

public class EncryptUtils {
    public static String errorMsg;
}
