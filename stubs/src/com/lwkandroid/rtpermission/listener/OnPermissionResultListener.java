// Stand-in for the RTPermission library's com.lwkandroid.rtpermission.listener.OnPermissionResultListener,
// written from this app's callers: the result of a runtime-permission request.
package com.lwkandroid.rtpermission.listener;

public interface OnPermissionResultListener {
    /**
     * Every requested permission is granted.
     */
    void onAllGranted(String[] allPermissions);

    /**
     * These requested permissions were denied.
     */
    void onDeined(String[] dinedPermissions);
}
