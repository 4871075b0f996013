// Stand-in for the Flutter engine's FlutterApplication (v1 embedding): a plain Application, as no engine is loaded.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
