// Stand-in for Qiniu PLDroidPlayer's PLVideoTextureView: a video view with no decoder on this machine.
// A source that is set is opened but never gets prepared, so the view stays in PREPARING with its
// buffering indicator shown, plays nothing and calls none of the playback listeners.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PlayerState;

public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private AVOptions options;
    private String videoPath;
    private PlayerState state = PlayerState.IDLE;
    private long position;
    private boolean looping;
    private boolean mirror;
    private int displayOrientation;
    private int displayAspectRatio;
    private View bufferingIndicator;
    private View coverView;
    private IMediaController mediaController;
    private PLOnPreparedListener onPreparedListener;
    private PLOnCompletionListener onCompletionListener;
    private PLOnErrorListener onErrorListener;
    private PLOnInfoListener onInfoListener;
    private PLOnSeekCompleteListener onSeekCompleteListener;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        position = 0;
        state = path == null ? PlayerState.IDLE : PlayerState.PREPARING;
        showBuffering(state == PlayerState.PREPARING);
    }

    @Override
    public void start() {
        // Playback would begin once prepared; with no decoder the source stays preparing.
    }

    @Override
    public void pause() {
    }

    public void stopPlayback() {
        videoPath = null;
        position = 0;
        state = PlayerState.IDLE;
        showBuffering(false);
    }

    @Override
    public void seekTo(long pos) {
        position = Math.max(0, pos);
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        setScaleX(mirror ? -1f : 1f);
    }

    public void setDisplayOrientation(int degree) {
        displayOrientation = degree;
        setRotation(degree);
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
        showBuffering(state == PlayerState.PREPARING);
    }

    public void setCoverView(View view) {
        coverView = view;
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            controller.setEnabled(true);
        }
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
