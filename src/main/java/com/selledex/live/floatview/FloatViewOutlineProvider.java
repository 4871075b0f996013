package com.selledex.live.floatview;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline of the float window: the view's bounds with rounded corners of the given radius in pixels.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FloatViewOutlineProvider extends ViewOutlineProvider {

    private final float radius;

    public FloatViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The outline is built from the view's size when it is requested. A radius of 0 gives
        // square corners.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
