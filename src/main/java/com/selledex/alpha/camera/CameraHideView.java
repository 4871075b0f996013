package com.selledex.alpha.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain cover laid over the camera preview in the layout, to hide it.
 */
public class CameraHideView extends View {

    /**
     * Adds no drawing of its own; whatever covers the preview comes from the background set on it.
     */
    public CameraHideView(Context context) {
        super(context);
    }

    public CameraHideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
