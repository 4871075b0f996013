// Stand-in for the Flutter engine's v1 FlutterNativeView: the native half of a view, with no engine
// loaded; it holds the view's plugin registry.
package io.flutter.view;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterNativeView implements BinaryMessenger {
    private final Context context;
    private final PluginRegistry pluginRegistry = new PluginRegistry() {
    };
    private boolean attached = true;

    public FlutterNativeView(Context context) {
        this.context = context;
    }

    public PluginRegistry getPluginRegistry() {
        return pluginRegistry;
    }

    public void destroy() {
        // Frees no engine, unlike the real destroy.
        attached = false;
    }
}
