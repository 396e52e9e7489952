/*
 * Checks runtime permissions and, in the check methods, asks the given Activity or Fragment to
 * request what is missing. lacksPermissions and the varargs havePermission return true as soon as
 * any one permission is denied. The check methods return true when nothing is missing; otherwise
 * they start a request with code 2 for camera and read storage or 3 for write storage and return
 * false, so false means a request is pending, not a final refusal. The answer arrives in the
 * caller's onRequestPermissionsResult.
 */
package com.crm.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import me.iwf.photopicker.utils.PermissionsConstant;

/**
 * 动态权限检查工具
 */

public class PermissionsChecker {
    /**
     * The camera, write-storage and read-storage set used by every camera check below.
     */
    public static final String[] PERMISSIONS_CAMERA = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context so the checker holds no reference to an Activity.
        mContext = context.getApplicationContext();
    }

    // 判断权限集合
    public boolean lacksPermissions(String... permissions) {
        // An empty argument list returns false, meaning nothing is missing.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
    public boolean checkReadStoragePermission(Activity activity) {
        boolean result = true;
        // Below API 16 no check runs and the method reports true.
        if (Build.VERSION.SDK_INT >= 16) {
            int readStoragePermissionState = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            result = readStoragePermissionState == PackageManager.PERMISSION_GRANTED;
            if (!result) {
                // 申请读取存储权限
                ActivityCompat.requestPermissions(activity,
                        PermissionsConstant.PERMISSIONS_EXTERNAL_READ,
                        2);
            }
        }
        return result;
    }

    public boolean checkWriteStoragePermission(Fragment fragment) {
        // 检查SD卡的写入权限
        int writeStoragePermissionState = ContextCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean result = writeStoragePermissionState == PackageManager.PERMISSION_GRANTED;

        if (!result) {
            // Requested through the Fragment, so the result goes to that Fragment's
            // onRequestPermissionsResult with code 3.
            fragment.requestPermissions(
                    PermissionsConstant.PERMISSIONS_EXTERNAL_WRITE,
                    3);
        }

        return result;
    }
    // 有任一权限被拒绝时返回true
    public static boolean havePermission(Context mContext, String... permissions) {
        for (String permission : permissions){
            // Resolves to the single-String overload, since Java picks the exact match before
            // varargs, so this does not call itself.
            if (havePermission(mContext, permission))
                return true;
        }
        return false;
    }
    // 权限被拒绝时返回true
    public static boolean havePermission(Context mContext, String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
    public boolean checkPermission(Activity context) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 16) {
            // True only when no permission in the camera set is denied; otherwise all three are
            // requested with code 2.
            result = !havePermission(context, PERMISSIONS_CAMERA);
            if (!result) {
                context.requestPermissions(
                        PERMISSIONS_CAMERA,
                        2);
            }
        }
        return result;
    }
    public static boolean checkCameraPermission(Activity context) {
        // Returns true when the camera set is all granted; otherwise it starts the request and
        // returns false.
        return checkPermission(context, PERMISSIONS_CAMERA);
    }
    public static boolean checkPermission(Activity context, String... permission) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 16) {
            // The result depends only on the camera set; any denial there triggers a request for
            // all three permissions with code 2.
            result = !havePermission(context, PERMISSIONS_CAMERA);
            if (!result) {
                context.requestPermissions(
                        PERMISSIONS_CAMERA,
                        2);
            }
        }
        return result;
    }
    public static boolean checkCameraPermission(Fragment context) {
        return checkPermission(context, PERMISSIONS_CAMERA);
    }
    public static boolean checkPermission(Fragment context, String... permission) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 16) {
            // Same as the Activity version, but checks against the Fragment's context and routes
            // the request through the Fragment.
            result = !havePermission(context.getContext(), PERMISSIONS_CAMERA);
            if (!result) {
                context.requestPermissions(
                        PERMISSIONS_CAMERA,
                        2);
            }
        }
        return result;
    }
}
