// Stand-in for CameraKit's CameraView: a camera view with no camera device behind it. It keeps its
// settings and its started state; a photo capture hands the callback a captured frame, a plain picture
// of the preview's size; a video capture records nothing, so its callback is not called. It holds a
// VideoView for playing back a recorded file.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;

public class CameraView extends FrameLayout {
    private static final int FACING_FRONT = 1;
    /** The colour of a captured frame (a skin tone). */
    public static final int FRAME_COLOR = 0xFFE0AC8C;

    private final VideoView videoView;
    private int method;
    private boolean cropOutput;
    private int facing;
    private int flash;
    private boolean started;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setCropOutput(boolean cropOutput) {
        this.cropOutput = cropOutput;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public boolean isFacingFront() {
        return facing == FACING_FRONT;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void captureImage(CameraKitEventCallback<CameraKitImage> callback) {
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        // The callback runs before captureImage returns, whereas CameraKit calls it later, once
        // the camera has taken the picture.
        callback.callback(new CameraKitImage(frame));
    }

    public void captureVideo(File videoFile, CameraKitEventCallback<CameraKitVideo> callback) {
    }

    public void stopVideo() {
    }

    public VideoView getVideoView() {
        return videoView;
    }
}
