/*
 * Runs a looper thread named backend_initialize and binds a Handler to it, so background work can
 * be posted to that thread.
 */
package com.selledex.alpha.base;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 用于后台线程的初始化
 */
public class InitializeManager {
    private HandlerThread handlerThread = new HandlerThread("backend_initialize");
    private Handler handler;

    private InitializeManager() {
        // Must come before getLooper(), which returns null for a thread that has not started.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }
}
