// Stand-in for the Flutter engine's PluginRegistry: where generated code registers plugins.
package io.flutter.plugin.common;

public interface PluginRegistry {
}
