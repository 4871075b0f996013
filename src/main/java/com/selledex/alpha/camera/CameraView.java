package com.selledex.alpha.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selledex.alpha.camera.size.AspectRatio;
import com.selledex.alpha.camera.size.CameraViewImpl;
import com.selledex.alpha.camera.size.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Camera preview view. No camera device backs it here: it keeps its settings (facing, flash,
 * auto focus, aspect ratio) and its started state, but the camera never opens, so no picture is
 * taken and the callbacks are not called; {@link #cameraImpl} stays null.
 */
public class CameraView extends FrameLayout {

    public static final int FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Events of the camera: opened, closed, and a picture taken (JPEG bytes).
     */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data, Camera camera) {
        }
    }

    public CameraViewImpl cameraImpl;
    private final List<Callback> callbacks = new ArrayList<>();
    private int facing = FACING_BACK;
    private int flash;
    private boolean autoFocus;
    private AspectRatio aspectRatio = Constants.DEFAULT_ASPECT_RATIO;
    private boolean started;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCallback(Callback callback) {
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
        if (ratio != null) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /**
     * With no device, the only ratio offered is the one set (4:3 at first).
     */
    public Set<AspectRatio> getSupportedAspectRatios() {
        return Collections.unmodifiableSet(new TreeSet<>(Collections.singleton(aspectRatio)));
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void restartCamera() {
        stop();
        start();
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * False here: there is no camera device to open.
     */
    public boolean isCameraOpened() {
        return cameraImpl != null && started;
    }

    /**
     * Needs an opened camera; with none, nothing is taken.
     */
    public void takePicture() {
        if (!isCameraOpened()) {
            throw new IllegalStateException("camera is not opened");
        }
    }
}
