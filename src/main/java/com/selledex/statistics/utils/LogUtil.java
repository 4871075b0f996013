/*
 * Wraps android.util.Log so that debug and error lines are written only after setDebug(true).
 */
package com.selledex.statistics.utils;

import android.util.Log;

/**
 * The statistics module's log, written only in debug mode.
 */
public class LogUtil {
    /**
     * Starts false, so nothing is logged until setDebug is called.
     */
    private static boolean debug;

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
