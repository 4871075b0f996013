/*
 * Base class for a camera preview surface. It records the current width and height that subclasses
 * or callers set. Subclasses supply the output class, readiness and view. They override getSurface
 * or getSurfaceHolder where they have one; otherwise these return null.
 */
package com.selledex.alpha.camera.size;

import android.view.SurfaceHolder;
import android.view.View;

public abstract class PreviewImpl {
    public interface Callback {
        void onSurfaceChanged();
    }
    private int width;
    private int height;
    private Callback callback;
    public abstract Class getOutputClass();
    public abstract boolean isReady();
    public Object getSurface() {
        return null;
    }
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }
    public abstract View getView();
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
    /**
     * Calls the registered listener directly, so setCallback must run before this or it throws
     * NullPointerException.
     */
    public void dispatchSurfaceChanged() {
        callback.onSurfaceChanged();
    }
}
