package com.taobao.idlefish.flutterboost;

import android.content.Context;

import io.flutter.view.FlutterNativeView;

public class BoostFlutterNativeView extends FlutterNativeView {
    public BoostFlutterNativeView(Context context) {
        super(context);
    }

    /**
     * Keeps the native view alive when a container calls destroy.
     */
    @Override
    public void destroy() {
        // Does nothing, so the native view is not torn down here.
    }
}
