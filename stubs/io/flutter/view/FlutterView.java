// Stand-in for the Flutter engine's v1 FlutterView: a surface with no engine behind it, usable as the
// messenger channels are opened on. Like the engine's DartExecutor it keeps the handlers the app's code
// sets on its channels, where the page's Dart side would reach them.
package io.flutter.view;

import android.content.Context;
import android.view.SurfaceView;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public class FlutterView extends SurfaceView implements BinaryMessenger {
    private final DartExecutor channels = new DartExecutor();

    public FlutterView(Context context) {
        super(context);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        channels.setMethodCallHandler(channel, handler);
    }

    @Override
    public MethodChannel.MethodCallHandler getMethodCallHandler(String channel) {
        return channels.getMethodCallHandler(channel);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        channels.setStreamHandler(channel, handler);
    }

    @Override
    public EventChannel.StreamHandler getStreamHandler(String channel) {
        return channels.getStreamHandler(channel);
    }
}
