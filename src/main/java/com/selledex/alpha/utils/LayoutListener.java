/*
 * Forwards every global layout pass to the workaround's height update; the workaround field must
 * be set before this listener is registered.
 */
package com.selledex.alpha.utils;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    AndroidWorkaround workaround;

    @Override
    public void onGlobalLayout() {
        workaround.updateLayoutHeight();
    }
}
