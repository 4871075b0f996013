// Stand-in for the Flutter engine's v1 FlutterView: a surface with no engine behind it, usable as the
// messenger channels are opened on.
package io.flutter.view;

import android.content.Context;
import android.view.SurfaceView;

import io.flutter.plugin.common.BinaryMessenger;

public class FlutterView extends SurfaceView implements BinaryMessenger {
    public FlutterView(Context context) {
        super(context);
    }
}
