// Stand-in for the Flutter engine's BinaryMessenger: the end that channels are opened on. No Dart side
// is attached on this machine, so nothing is sent over it. A messenger that keeps what the app's code
// sets on its channels (the engine's DartExecutor) lets the part of a Flutter page be played from
// outside (RunApp's @flutter step, tests); the others keep nothing.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    default void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    }

    default MethodChannel.MethodCallHandler getMethodCallHandler(String channel) {
        return null;
    }

    default void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
    }

    default EventChannel.StreamHandler getStreamHandler(String channel) {
        return null;
    }
}
