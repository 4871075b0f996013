package com.selledex.alpha.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread (a shared pool) or back on it.
 */
public class ThreadUtil {

    /**
     * Idle threads are reused and a new one starts whenever all are busy, so the thread count has
     * no upper bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so posted tasks run on the main thread whichever thread posts
     * them.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ThreadUtil() {
    }

    /**
     * Runs the task on a background thread of the shared pool.
     */
    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        EXECUTOR.execute(runnable);
    }

    /**
     * Runs the task on the main thread: at once when already there, otherwise posted to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously, before this method returns.
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
