/*
 * Detects the status bar system by trying each dark-icon helper in turn and returning the code of
 * the first that succeeds: 1, 2 or 3. It returns 0 below API 19 or when none works, and a
 * successful probe leaves dark icons switched on.
 */
package com.selledex.alpha.utils;

import android.app.Activity;
import android.os.Build;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 获取系统类型辅助类
 */
public class Helper {
    @Retention(RetentionPolicy.SOURCE)
    public @interface SystemType {

    }

    public static int detectSystemType(Activity activity) {
        if (Build.VERSION.SDK_INT < 19) {
            return 0;
        }

        if (new MIUIHelper().setStatusBarDarkMode(activity, true)) {
            return 1;
        }

        if (new FlymeHelper().setDarkStatusBarIcon(activity, true)) {
            return 2;
        }

        if (new AndroidMHelper().setDarkStatusBarIcon(activity, true)) {
            return 3;
        }

        return 0;
    }
}
