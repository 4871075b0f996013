// Stand-in for the old FlutterBoost API's plugin entry point, reading the FlutterBoost stand-in's config.
package com.taobao.idlefish.flutterboost;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;

/**
 * Old-API entry of the boost plugin, kept for Debuger: it answers whether the running FlutterBoost
 * was configured for debugging.
 */
public class FlutterBoostPlugin {
    private static final FlutterBoostPlugin instance = new FlutterBoostPlugin();

    private FlutterBoostPlugin() {
    }

    public static FlutterBoostPlugin singleton() {
        return instance;
    }

    /**
     * False until FlutterBoost has been initialised with a platform.
     */
    public boolean isDebug() {
        Platform platform = FlutterBoost.instance().platform();
        return platform != null && platform.isDebug();
    }
}
