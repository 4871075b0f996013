/*
 * Process-wide singleton, created lazily under a class lock. Its one service is building a
 * FlutterView for a given activity, and each call returns a new view.
 */
package com.selledex.alpha.fluttermodule;

import android.support.v4.app.FragmentActivity;

import io.flutter.view.FlutterView;

public class FlutterManager {

    private static FlutterManager instance;

    public static FlutterManager getInstance() {
        FlutterManager.ensureInstance();
        return instance;
    }

    public static void ensureInstance() {
        if (instance != null)
            return;
        synchronized (FlutterManager.class) {
            if (instance != null)
                return;
            instance = new FlutterManager();
        }
    }

    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private FlutterManager() {

    }

    /**
     * A new Flutter view for the activity (old embedding): its channels are opened on it.
     */
    public FlutterView createFlutterView(FragmentActivity activity) {
        return new FlutterView(activity);
    }

}
