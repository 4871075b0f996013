// Stand-in for Qiniu PLDroidMediaStreaming's MediaStreamingManager. This machine has no stream encoder
// and no RTMP sender: resuming opens the configured camera if the device has one (READY) or reports
// OPEN_CAMERA_FAIL; starting a stream from READY to an rtmp:// publish URL reports CONNECTING and then
// STREAMING (no media is sent), to any other URL INVALID_STREAMING_URL; stopping or pausing a stream
// reports SHUTDOWN.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager {
    private final Context context;
    private final AspectFrameLayout previewFrame;
    private final GLSurfaceView previewView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AVCodecType encodingType;
    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;
    private StreamingProfile profile;
    private StreamingState state;
    private boolean nativeLoggingEnabled;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE videoFilterType;
    private ViewGroup focusAreaIndicatorLayout;
    private View focusIndicator;
    private StreamingStateChangedListener streamingStateListener;
    private SurfaceTextureCallback surfaceTextureCallback;
    private StreamingSessionListener streamingSessionListener;
    private StreamStatusCallback streamStatusCallback;
    private StreamingPreviewCallback streamingPreviewCallback;
    private AudioSourceCallback audioSourceCallback;

    public MediaStreamingManager(Context context, AspectFrameLayout previewFrame, GLSurfaceView previewView, AVCodecType encodingType) {
        this.context = context;
        this.previewFrame = previewFrame;
        this.previewView = previewView;
        this.encodingType = encodingType;
    }

    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting, StreamingProfile profile) {
        this.cameraSetting = cameraSetting;
        this.microphoneSetting = microphoneSetting;
        this.profile = profile;
        return true;
    }

    public boolean resume() {
        if (cameraSetting == null) {
            return false;
        }
        notifyState(StreamingState.PREPARING);
        if (CameraStreamingSetting.hasCameraFacing(cameraSetting.getCameraFacingId())) {
            notifyState(StreamingState.READY);
            return true;
        }
        notifyState(StreamingState.OPEN_CAMERA_FAIL);
        return false;
    }

    public void pause() {
        if (state == StreamingState.CONNECTING || state == StreamingState.READY || state == StreamingState.STREAMING) {
            notifyState(StreamingState.SHUTDOWN);
        }
        state = null;
    }

    public void destroy() {
        state = null;
        mainHandler.removeCallbacksAndMessages(null);
        streamingStateListener = null;
    }

    public boolean startStreaming() {
        if (state != StreamingState.READY || profile == null || profile.getPublishUrl() == null) {
            return false;
        }
        if (!"rtmp".equals(profile.getPublishUrl().getScheme())) {
            notifyState(StreamingState.INVALID_STREAMING_URL);
            state = StreamingState.READY;
            return false;
        }
        notifyState(StreamingState.CONNECTING);
        notifyState(StreamingState.STREAMING);
        return true;
    }

    public boolean stopStreaming() {
        if (state != StreamingState.STREAMING) {
            return false;
        }
        notifyState(StreamingState.SHUTDOWN);
        state = StreamingState.READY;
        return true;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        if (cameraSetting == null || !CameraStreamingSetting.hasCameraFacing(facingId)) {
            return false;
        }
        // Only the stored facing changes and CAMERA_SWITCHED is reported. No camera is closed or
        // reopened, as the SDK does when it switches cameras.
        cameraSetting.setCameraFacingId(facingId);
        notifyState(StreamingState.CAMERA_SWITCHED);
        return true;
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        videoFilterType = type;
    }

    public void updateEncodingType(AVCodecType type) {
        encodingType = type;
    }

    /**
     * This only shows the focus indicator, and x and y are ignored. The SDK focuses the camera on
     * the tapped point instead.
     */
    public void doSingleTapUp(int x, int y) {
        if (focusIndicator != null && state == StreamingState.READY) {
            focusIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void setFocusAreaIndicator(ViewGroup layout, View indicator) {
        focusAreaIndicatorLayout = layout;
        focusIndicator = indicator;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
        nativeLoggingEnabled = enabled;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        streamingStateListener = listener;
    }

    /**
     * This and the other callback setters only store the callback, so nothing here ever calls it.
     * With no camera frames, audio or sending, none of these events fire, unlike in the SDK.
     */
    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceTextureCallback = callback;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        streamingSessionListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        streamStatusCallback = callback;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        streamingPreviewCallback = callback;
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
        audioSourceCallback = callback;
    }

    /** The state changes at once; the listener hears of it on the main thread. */
    private void notifyState(final StreamingState newState) {
        state = newState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (streamingStateListener != null) {
                    streamingStateListener.onStateChanged(newState, null);
                }
            }
        });
    }
}
