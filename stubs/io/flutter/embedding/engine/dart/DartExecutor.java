// Stand-in for the Flutter engine's DartExecutor: the engine's messenger; no Dart code runs behind it.
// It keeps the handler the app's code sets on each channel, where the Dart side would reach it.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    @Override
    public MethodChannel.MethodCallHandler getMethodCallHandler(String channel) {
        return methodHandlers.get(channel);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    @Override
    public EventChannel.StreamHandler getStreamHandler(String channel) {
        return streamHandlers.get(channel);
    }
}
