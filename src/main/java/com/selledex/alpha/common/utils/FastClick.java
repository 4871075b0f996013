/*
 * Reports a click that comes under 300 ms after the previous call; the static timestamp is shared
 * by every caller.
 */
package com.selledex.alpha.common.utils;

public class FastClick {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFastClick = (time - lastClickTime) < 300;
        lastClickTime = time;
        return isFastClick;
    }
}
