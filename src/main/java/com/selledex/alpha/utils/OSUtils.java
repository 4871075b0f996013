package com.selledex.alpha.utils;

import android.os.Build;

/**
 * What the running system supports.
 */
public class OSUtils {

    /**
     * Holds only static checks, so it is never instantiated.
     */
    private OSUtils() {
    }

    /**
     * Whether the app may colour the status bar itself with dark icons on it: the system flag for
     * that (light status bar) exists from Android 6.0 (API 23).
     */
    public static boolean isCustomStatusBarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
