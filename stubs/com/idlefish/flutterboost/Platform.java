// Stand-in for FlutterBoost's Platform: the configuration FlutterBoost.ConfigBuilder builds.
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;

/**
 * This is a concrete holder of package fields here, while the library's Platform is abstract and
 * exposes these settings through methods.
 */
public class Platform {
    final Application application;
    final INativeRouter router;
    final boolean isDebug;
    final int whenEngineStart;
    final FlutterView.RenderMode renderMode;
    final FlutterBoost.BoostLifecycleListener lifecycleListener;

    Platform(Application application, INativeRouter router, boolean isDebug, int whenEngineStart,
             FlutterView.RenderMode renderMode, FlutterBoost.BoostLifecycleListener lifecycleListener) {
        this.application = application;
        this.router = router;
        this.isDebug = isDebug;
        this.whenEngineStart = whenEngineStart;
        this.renderMode = renderMode;
        this.lifecycleListener = lifecycleListener;
    }

    public boolean isDebug() {
        return isDebug;
    }
}
