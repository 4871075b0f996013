/*
 * Checks camera and storage-write permissions at runtime, requesting the full list and showing a
 * toast when either is missing.
 */
package com.lorratro.u2dscanlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

public class PermissionUtil {

    private static String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Below API 23 permissions are granted at install, so it returns true without checking.
     */
    public static boolean checkPermissions(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int ret1 = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int ret3 = activity.checkSelfPermission(Manifest.permission.CAMERA);

            if (ret1 != PackageManager.PERMISSION_GRANTED  || ret3 != PackageManager.PERMISSION_GRANTED) {
                // Asks for all four listed permissions, not only the two checked; the user's
                // answer reaches the activity's onRequestPermissionsResult with code 0x99, so
                // false means pending, not denied.
                activity.requestPermissions(permissions, 0x99);
                Toast.makeText(activity,"读写申请权限",Toast.LENGTH_SHORT).show();
                return  false;
            } else {
                Toast.makeText(activity,"读写权限存在",Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        else return  true;
    }
}
