/*
 * Checks and requests runtime permissions for three cases: launch, location alone and the camera.
 * getDenied filters a list down to what is not granted, and each isNeedAsk method tests whether
 * that list is non-empty. askLaunchPermissions attaches a headless ResultFragment and asks through
 * it for only the missing launch permissions. When the answer arrives, the fragment re-checks the
 * full launch set, calls the listener and removes itself. The camera request goes through the
 * activity instead, so its answer reaches the activity's own callback.
 */
package com.obrovel.shop.managers.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.obrovel.shop.views.customview.dialog.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions (Android 6.0 and later; below that everything counts as granted).
 */
public class PermissionManager {

    /**
     * These request codes tell apart the launch request, answered to ResultFragment, and the
     * camera request, answered to the activity.
     */
    private static final int REQUEST_CODE_LAUNCH = 1;
    private static final int REQUEST_CODE_CAMERA = 2;
    private static final String RESULT_FRAGMENT_TAG = "PermissionManager.ResultFragment";

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Asked for at start-up: location, and below Android 10 external storage (logs, photos).
     */
    private static String[] getLaunchPermissions() {
        List<String> list = new ArrayList<>();
        for (String permission : LOCATION_PERMISSIONS) {
            list.add(permission);
        }
        // WRITE_EXTERNAL_STORAGE is added only below Android 10 (API 29). From then on it is not
        // asked for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return list.toArray(new String[list.size()]);
    }

    public static boolean isNeedAskLaunchPermissions(Activity activity) {
        return getDenied(activity, getLaunchPermissions()).length > 0;
    }

    public static boolean isNeedAskLocation(Activity activity) {
        return getDenied(activity, LOCATION_PERMISSIONS).length > 0;
    }

    public static boolean isNeedAskCamera(Activity activity) {
        return getDenied(activity, new String[]{Manifest.permission.CAMERA}).length > 0;
    }

    /**
     * Tells the user why permissions are needed; the only button, "下一步", runs listener.
     */
    public static void showPermissionAlert(Activity activity, DialogInterface.OnClickListener listener) {
        new CustomAlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("为了向您提供附近的服务，需要获取您的位置信息和存储权限，请在接下来的提示中允许。")
                .setPositiveButton("下一步", listener)
                .setCancelable(false)
                .show();
    }

    /**
     * Asks for the launch permissions not yet granted. The listener gets onAllGranted with every
     * launch permission when all are granted, otherwise onDeined with the denied ones. It is
     * called at once when nothing needs asking.
     */
    public static void askLaunchPermissions(FragmentActivity activity, OnPermissionResultListener listener) {
        String[] permissions = getLaunchPermissions();
        String[] denied = getDenied(activity, permissions);
        if (denied.length == 0) {
            if (listener != null) {
                listener.onAllGranted(permissions);
            }
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.permissions = permissions;
        fragment.listener = listener;
        // commitNow attaches the fragment synchronously, so it is added before requestPermissions
        // is called on it. AllowingStateLoss lets this run even after the activity's state has
        // been saved.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, RESULT_FRAGMENT_TAG)
                .commitNowAllowingStateLoss();
        // Only the denied permissions are requested. The fragment keeps the whole launch set so it
        // can judge the result.
        fragment.requestPermissions(denied, REQUEST_CODE_LAUNCH);
    }

    public static void askCamera(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
    }

    private static String[] getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result keeps the input order. For example, with fine location granted and coarse
            // location and storage denied, it is {ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE}.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    /**
     * Headless fragment that receives the answer to one request, passes it on and removes itself.
     */
    public static class ResultFragment extends Fragment {
        String[] permissions;
        OnPermissionResultListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, requested, grantResults);
            if (listener != null && permissions != null) {
                // The result comes from checking the stored launch set again, not from
                // grantResults. So it reflects the permissions as they now stand, including any
                // granted before the request.
                String[] denied = getDenied(getActivity(), permissions);
                if (denied.length == 0) {
                    listener.onAllGranted(permissions);
                } else {
                    listener.onDeined(denied);
                }
            }
            // The fragment is removed after each answer, so the next askLaunchPermissions call
            // adds a fresh one. getFragmentManager is null once the fragment is detached.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
