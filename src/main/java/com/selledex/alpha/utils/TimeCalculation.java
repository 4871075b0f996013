/*
 * Reports whether nowTime is at most preTime after endTime, which also holds when nowTime is
 * before endTime.
 */
package com.selledex.alpha.utils;

public class TimeCalculation {
    public static boolean isInTimeLimit(long endTime, long nowTime, long preTime) {
        long mmm = nowTime - endTime;
        if (mmm <= preTime) {
            return true;
        }
        return false;
    }

}
