/*
 * Reads the running app's version name and package name through the Context held by the
 * UtilsManager singleton.
 */
package com.selledex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取App信息输出
 * <br>
 * <b>包名</b>：com.selledex.utils<br/>
 */
public class AppInfoUtil {


    public static String getVersionName() {
        String versionName = "";
        Context context = UtilsManager.getInstance().getContext();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // If the package lookup throws NameNotFoundException it is swallowed and the empty-string
        // default is returned.
        return versionName;
    }

    /**
     * getPackageName
     *
     * @return 当前应用的包名
     */
    public static String getPackageName() {
        Context context = UtilsManager.getInstance().getContext();
        return context.getPackageName();
    }
}
