/*
 * Sizes a view's height to the bottom edge of the window's visible display frame. A layout
 * listener calls updateLayoutHeight, which changes the height and requests a layout only when that
 * bottom has moved since the last call.
 */
package com.selledex.alpha.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class AndroidWorkaround {
    private View hostView;
    private int lastVisibleBottom;
    private ViewGroup.LayoutParams rootLayoutParams;

    public AndroidWorkaround(View hostView) {
        this.hostView = hostView;
        // Layout params are read once here, so the view must already have them when this object is
        // built.
        rootLayoutParams = hostView.getLayoutParams();
    }

    final void updateLayoutHeight() {
        int bottom = getVisibleFrameBottom();
        if (bottom != lastVisibleBottom) {
            rootLayoutParams.height = bottom;
            hostView.requestLayout();
            lastVisibleBottom = bottom;
        }
    }

    private int getVisibleFrameBottom() {
        Rect r = new Rect();
        hostView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
