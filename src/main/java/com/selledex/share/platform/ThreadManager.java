package com.selledex.share.platform;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程管理: platform requests are posted to the main thread.
 */
public class ThreadManager {

    private static Handler sMainHandler;

    /**
     * The handler is made on the first call. The method is synchronized so that two threads cannot
     * each make one.
     */
    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
