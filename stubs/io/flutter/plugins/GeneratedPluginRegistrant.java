// Stand-in for Flutter's generated GeneratedPluginRegistrant: no Flutter plugins are built here, so
// there is nothing to register.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}
