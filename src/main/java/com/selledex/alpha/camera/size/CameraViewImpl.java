package com.selledex.alpha.camera.size;

import android.hardware.Camera;
import android.view.View;

/**
 * Base for camera backends; the view shown is always the one supplied by the preview.
 */
public abstract  class CameraViewImpl {

    protected final PreviewImpl preview;
    public final Callback callback;
    /** The device camera the backend has opened, null while closed. */
    public Camera camera;

    public CameraViewImpl(Callback callback, PreviewImpl preview) {
        this.callback = callback;
        this.preview = preview;
    }

    public View getView() {
        return preview.getView();
    }


    /**
     * Callback for monitoring events about {@link CameraViewImpl}.
     */
    public interface Callback {

        void onCameraOpened();

        void onCameraClosed();

        void onPictureTaken(byte[] data, Camera camera);

    }
}
