/*
 * Reports the build channel name, which is the fixed string "release" on every call.
 */
package com.selledex.alpha.utils;

public class DevelopUtils {

    public static String getBuildChannel() {
        return "release";
    }

}
