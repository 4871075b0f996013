/*
 * Reports calls within 500 ms of the previous call; the static timestamp is shared and updated
 * each time.
 */
package com.selledex.alpha.utils;

public class QuickClickUtil {

    private static long lastClickTime;

    /**
     * 是否是快速点击
     */
    public static boolean isQuickClick(){
        long time = System.currentTimeMillis();
        boolean quick = time - lastClickTime < 500;
        lastClickTime = time;
        return quick;
    }
}
