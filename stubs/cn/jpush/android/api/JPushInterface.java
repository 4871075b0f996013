// Stand-in for the JPush SDK's JPushInterface. No push server can be reached from here, so the device
// never gets a registration ID (an empty one is reported) and no notification arrives; the settings are kept.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean initialized;
    private static boolean stopped;
    private static boolean debugMode;
    private static int latestNotificationNumber;
    private static int[] silenceTime;

    /**
     * Only sets flags here; the SDK's init also starts its push service.
     */
    public static void init(Context context) {
        initialized = true;
        stopped = false;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        silenceTime = new int[]{startHour, startMinute, endHour, endMinute};
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    /** Click reports go to the push server, which is not reachable here. */
    public static void reportNotificationOpened(Context context, String msgId) {
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
    }
}
