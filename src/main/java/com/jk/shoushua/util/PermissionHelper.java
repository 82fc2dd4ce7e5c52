package com.jk.shoushua.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：手机状态、拨打电话、相机、存储、定位
 *
 * The same five permissions that LoginActivity.checkPermissions asks for.
 */
public class PermissionHelper {

    /** The request code that LoginActivity.onRequestPermissionsResult answers. */
    private static final int REQUEST_CODE = 999;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Asks for the permissions not granted yet; nothing when all are granted.
     */
    public static void requestPermissions(Activity activity) {
        List<String> denied = getDeniedPermissions(activity);
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static List<String> getDeniedPermissions(Activity activity) {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
