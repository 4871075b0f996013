package com.selledex.utils;

import com.orhanobut.logger.Logger;

/**
 * 开发日志
 */
public class LogUtil {

    static String TAG = "SELLEDEX";
    /**
     * Off by default, so nothing is logged until setEnabled(true).
     */
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        LogUtil.enabled = enabled;
    }

    /**
     * 使用默认tag输出
     *
     * @param message 输出内容
     */
    public static void logMessage(String message) {
        // The inner method checks the flag again, so this outer check only saves a call.
        if (enabled) {
            logMessageWithTag(TAG, message);
        }
    }

    /**
     * 使用指定tag输出
     *
     * @param tag     标签
     * @param message 输出内容
     */
    public static void logMessageWithTag(String tag, String message) {
        if (enabled) {
            // Logger.t sets a one-off tag that the next log call uses.
            Logger.t(tag);
            Logger.d(message, new Object[0]);
        }
    }


    /**
     * 使用默认tag输出
     *
     * @param message 输出内容
     */
    public static void logMessageDefaultTag(String message) {
        if (enabled) {
            logMessageAltWithTag(TAG, message);
        }
    }

    /**
     * 使用指定tag输出
     *
     * @param tag     标签
     * @param message 输出内容
     */
    public static void logMessageAltWithTag(String tag, String message) {
        if (enabled) {
            Logger.t(tag);
            // Same as logMessageWithTag except the message goes through Logger.d(Object).
            Logger.d((Object) message);
        }

    }
}
