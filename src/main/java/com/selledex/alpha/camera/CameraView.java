/*
 * Wraps the legacy android.hardware.Camera API in a FrameLayout that holds one full-size
 * SurfaceView. Callers set the facing and aspect ratio, then call start(), which opens the camera,
 * picks a preview size, attaches the surface and starts the preview. It then stores the camera in
 * cameraImpl, and a non-null cameraImpl marks the camera as open. If the surface is created after
 * start(), the surface callback attaches it again. stop() releases the camera, and takePicture()
 * needs an open camera. Open, close and picture events reach the registered callbacks, which are
 * iterated over a copy so a callback can add or remove callbacks while being notified.
 */
package com.selledex.alpha.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.selledex.alpha.camera.size.AspectRatio;
import com.selledex.alpha.camera.size.CameraViewImpl;
import com.selledex.alpha.camera.size.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Camera preview view over the device camera ({@link android.hardware.Camera}): start() opens the
 * camera of the chosen facing with the largest preview size of the chosen aspect ratio and starts
 * the preview on the view's surface (set again once the surface is created); takePicture() hands
 * the JPEG to the callbacks; stop() releases the camera.
 */
public class CameraView extends FrameLayout {

    /**
     * These equal the platform's CameraInfo facing values, so cameraId() compares the facing field
     * directly against info.facing.
     */
    public static final int FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Events of the camera: opened, closed, and a picture taken (JPEG bytes).
     */
    public abstract static class Callback {
        /**
         * Every event has an empty default body, so a subclass overrides only the events it needs.
         */
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data, Camera camera) {
        }
    }

    /**
     * This is non-null exactly while a camera is open, from the end of start() until stop(), and
     * its camera field is the device handle that the other methods use.
     */
    public CameraViewImpl cameraImpl;
    /**
     * addCallback keeps registration order and refuses duplicates, so each callback is told of an
     * event once.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    private int facing = FACING_BACK;
    private int flash;
    private boolean autoFocus;
    /**
     * start() prefers preview sizes whose ratio equals this one, and getSupportedAspectRatios
     * falls back to it.
     */
    private AspectRatio aspectRatio = Constants.DEFAULT_ASPECT_RATIO;
    /**
     * This records what the caller asked for and is set even when start() returns early, so
     * isCameraOpened needs it together with cameraImpl.
     */
    private boolean started;
    private final SurfaceView surfaceView;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // start() can run before the surface exists, so the holder is attached again once
                // it is created. With no camera open there is nothing to attach.
                if (cameraImpl != null) {
                    setPreviewDisplay(cameraImpl.camera);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    private void setPreviewDisplay(Camera camera) {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addCallback(Callback callback) {
        // Null and already-registered callbacks (by equals) are ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public boolean getAutoFocus() {
        return autoFocus;
    }

    public void setAspectRatio(AspectRatio ratio) {
        // A null ratio is ignored. An open camera is not reconfigured, so a new ratio takes effect
        // only at the next start() after stop().
        if (ratio != null) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /**
     * The ratios of the opened camera's preview sizes; before it opens, the one set (4:3 at first).
     */
    public Set<AspectRatio> getSupportedAspectRatios() {
        // A TreeSet keeps the ratios sorted and merges sizes whose ratios compare equal into one
        // entry.
        Set<AspectRatio> ratios = new TreeSet<>();
        if (cameraImpl != null) {
            for (Camera.Size size : cameraImpl.camera.getParameters().getSupportedPreviewSizes()) {
                ratios.add(AspectRatio.of(size.width, size.height));
            }
        }
        // With no open camera, or no reported sizes, the current ratio is returned so the set is
        // never empty.
        if (ratios.isEmpty()) {
            ratios.add(aspectRatio);
        }
        return Collections.unmodifiableSet(ratios);
    }

    public void start() {
        // This is set before the early return, so calling start() on an open camera only re-marks
        // it as started. Settings changed since then are not applied.
        started = true;
        if (cameraImpl != null) {
            return;
        }
        Camera camera = Camera.open(cameraId());
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        // A size matching the ratio beats one that does not, and among sizes that fit equally the
        // larger area wins. If 1920x1080 does not match and 640x480 and 1280x960 do, 1920x1080 is
        // taken first, 640x480 replaces it because it fits, and 1280x960 replaces that because
        // 1228800 > 307200. If none fit, the largest size overall wins.
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            boolean fits = AspectRatio.of(size.width, size.height).equals(aspectRatio);
            boolean bestFits = best != null && AspectRatio.of(best.width, best.height).equals(aspectRatio);
            if (best == null || (fits && !bestFits) || (fits == bestFits && size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        // best stays null only when the camera reports no preview sizes, and then the parameters
        // are left as read.
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            // Pictures are requested at the same dimensions as the chosen preview.
            parameters.setPictureSize(best.width, best.height);
        }
        camera.setParameters(parameters);
        // The surface is attached before startPreview. If the surface is not created yet,
        // surfaceCreated attaches it later.
        setPreviewDisplay(camera);
        camera.startPreview();
        // cameraImpl is assigned only after the preview has started, so isCameraOpened stays false
        // during setup. This class uses only its camera field.
        cameraImpl = new CameraViewImpl(null, null) {
        };
        cameraImpl.camera = camera;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    /** The first camera of the chosen facing, else the first camera. */
    private int cameraId() {
        // One CameraInfo is reused and overwritten by each getCameraInfo call.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        // If no camera has the requested facing, id 0 is used.
        return 0;
    }

    public void stop() {
        // started is cleared even when nothing is open, but onCameraClosed fires only if a camera
        // was actually released.
        started = false;
        if (cameraImpl != null) {
            cameraImpl.camera.stopPreview();
            cameraImpl.camera.release();
            // Clearing this lets the next start() open a camera again and makes takePicture
            // refuse.
            cameraImpl = null;
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onCameraClosed(this);
            }
        }
    }

    /**
     * Opens the camera afresh (focus and exposure start over) and takes the picture: the JPEG goes
     * to the callbacks.
     */
    public void restartCamera() {
        // start() runs the size selection again with the current facing and ratio before the
        // picture is taken.
        stop();
        start();
        takePicture();
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isCameraOpened() {
        return cameraImpl != null && started;
    }

    /**
     * Needs an opened camera; the JPEG goes to the callbacks and the preview goes on.
     */
    public void takePicture() {
        if (!isCameraOpened()) {
            // The check happens synchronously, before anything is asked of the camera.
            throw new IllegalStateException("camera is not opened");
        }
        // Only the JPEG callback is passed (shutter and raw are null), and it runs later, after
        // the capture.
        cameraImpl.camera.takePicture(null, null, (data, camera) -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onPictureTaken(this, data, camera);
            }
            // The platform stops the preview after a capture, so it is restarted here, but only if
            // stop() has not released the camera in the meantime.
            if (cameraImpl != null) {
                camera.startPreview();
            }
        });
    }
}
