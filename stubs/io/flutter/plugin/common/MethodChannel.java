// Stand-in for the Flutter engine's MethodChannel. The Dart side is absent: a call from here finds no
// handler there and is answered notImplemented(); the handler set here is kept by the messenger, where
// the part of the Dart side is played from (RunApp's @flutter step).
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
        messenger.setMethodCallHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        // Answered at once; the engine's asks Dart and replies later.
        if (callback != null) {
            callback.notImplemented();
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
