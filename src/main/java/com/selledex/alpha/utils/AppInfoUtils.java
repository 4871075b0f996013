/*
 * Reads the app's own version code from the package manager, and returns 0 when the package lookup
 * fails.
 */
package com.selledex.alpha.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppInfoUtils {

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pi;
    }

    public static long getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        if (pi == null) {
            return 0;
        }
        // From API 28 the long version code is used, which also carries the major version in its
        // high bits; older releases only have the int field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return pi.getLongVersionCode();
        } else {
            return pi.versionCode;
        }
    }
}
