// Stand-in for the Flutter engine's v2 FlutterView; the app uses only its render mode.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public enum RenderMode { texture }

    public FlutterView(Context context) {
        super(context);
    }
}
