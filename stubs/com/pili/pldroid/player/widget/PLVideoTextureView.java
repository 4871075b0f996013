// Stand-in for Qiniu PLDroidPlayer's PLVideoTextureView: a video view with no decoder on this machine.
// A source that is set is opened on a thread of its own: a file path, a file:, content: or
// android.resource: URI, or an http(s) URL (AVOptions "timeout" bounds the connection). Its length
// comes from the MP4 header ("mvhd" box); no frame is decoded. On the main looper the view then
// reports what a player does, in app time (SystemClock.uptimeMillis): info 200 (connected),
// prepared, a seek asked for before then (seek complete), playback (started by start(), or at once
// unless "start-on-prepared" is 0), info 3 (first frame rendered), the position advancing, and
// completion when the position reaches the length (from 0 again when looping). A media controller is
// shown when playback starts on prepare, and a tap shows or hides it. A live source
// (AVOptions "live-streaming" 1) is not read: it has no length and plays until stopped. A source that
// can't be read or isn't an MP4 reports error -1.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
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

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

/**
 * Every failure here, whether a missing file, a timeout or data with no "mvhd" box, reports the
 * single code -1, where the real player reports distinct error codes.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private static final int INFO_CONNECTED = 200;
    private static final int INFO_RENDERING_START = 3;
    private static final int ERROR_UNKNOWN = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AVOptions options = new AVOptions();
    private String videoPath;
    /** Counts the sources set, so that the answer of a replaced source's thread is dropped. */
    private int source;
    private PlayerState state = PlayerState.IDLE;
    private long duration;
    /** The position when playback last started or stopped moving. */
    private long position;
    private long playingSince;
    private boolean startWanted;
    private boolean seekWanted;
    private boolean rendered;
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
    private final Runnable complete = this::complete;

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
        reset();
        videoPath = path;
        if (path == null) {
            return;
        }
        state = PlayerState.PREPARING;
        showBuffering(true);
        final int opened = source;
        final boolean live = options.getInteger("live-streaming", 0) == 1;
        final int timeout = options.getInteger("timeout", 10_000);
        final long openedAt = SystemClock.elapsedRealtime();
        Thread open = new Thread(() -> {
            long length;
            try {
                length = live ? 0 : mp4Duration(read(path, timeout));
            } catch (IOException | RuntimeException e) {
                length = -1;
            }
            final long found = length;
            handler.post(() -> {
                if (opened == source) {
                    prepared(found, (int) (SystemClock.elapsedRealtime() - openedAt));
                }
            });
        }, "PLVideoTextureView " + path);
        open.setDaemon(true);
        open.start();
    }

    private void prepared(long length, int preparedTime) {
        if (length < 0) {
            state = PlayerState.ERROR;
            showBuffering(false);
            if (onErrorListener == null || !onErrorListener.onError(ERROR_UNKNOWN)) {
                reset();
            }
            return;
        }
        duration = length;
        position = duration > 0 ? Math.min(position, duration) : position;
        state = PlayerState.PREPARED;
        info(INFO_CONNECTED, 0);
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(preparedTime);
        }
        if (seekWanted) {
            seekWanted = false;
            seekComplete();
        }
        if (state == PlayerState.PREPARED && (startWanted || options.getInteger("start-on-prepared", 1) != 0)) {
            start();
            if (mediaController != null) {
                mediaController.show();
            }
        }
    }

    @Override
    public void start() {
        if (state == PlayerState.PREPARING || state == PlayerState.IDLE) {
            startWanted = videoPath != null;
            return;
        }
        if (state == PlayerState.PLAYING || state == PlayerState.ERROR) {
            return;
        }
        if (state == PlayerState.COMPLETED) {
            position = 0;
        }
        state = PlayerState.PLAYING;
        playingSince = SystemClock.uptimeMillis();
        showBuffering(false);
        if (!rendered) {
            rendered = true;
            info(INFO_RENDERING_START, 0);
        }
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (state == PlayerState.PREPARING) {
            startWanted = false;
        } else if (state == PlayerState.PLAYING) {
            position = getCurrentPosition();
            state = PlayerState.PAUSED;
            handler.removeCallbacks(complete);
        }
    }

    public void stopPlayback() {
        reset();
        videoPath = null;
    }

    @Override
    public void seekTo(long pos) {
        long target = Math.max(0, duration > 0 ? Math.min(pos, duration) : pos);
        if (state == PlayerState.IDLE || state == PlayerState.ERROR) {
            return;
        }
        if (state == PlayerState.PLAYING) {
            playingSince = SystemClock.uptimeMillis();
        }
        position = target;
        if (state == PlayerState.PREPARING) {
            seekWanted = true;
            return;
        }
        if (state == PlayerState.COMPLETED) {
            state = PlayerState.PAUSED;
        }
        scheduleCompletion();
        handler.post(this::seekComplete);
    }

    @Override
    public long getCurrentPosition() {
        if (state != PlayerState.PLAYING) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - playingSince;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    /**
     * This is a fixed 100 once prepared, not the buffered share that the real player reports for
     * network sources.
     */
    @Override
    public int getBufferPercentage() {
        return state == PlayerState.IDLE || state == PlayerState.PREPARING || state == PlayerState.ERROR ? 0 : 100;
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

    /**
     * The ratio is only kept here. Layout and drawing never use it, while the real view fits the
     * video to the chosen ratio.
     */
    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
        showBuffering(state == PlayerState.PREPARING);
    }

    /**
     * The cover is made visible and is never hidden again here, whereas the real view hides it
     * once the first frame is shown.
     */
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

    /** A tap shows or hides the media controller once the source is prepared, as Android's VideoView does. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean prepared = state != PlayerState.IDLE && state != PlayerState.PREPARING && state != PlayerState.ERROR;
        if (event.getAction() == MotionEvent.ACTION_DOWN && prepared && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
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

    private void reset() {
        source++;
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.IDLE;
        duration = 0;
        position = 0;
        startWanted = false;
        seekWanted = false;
        rendered = false;
        showBuffering(false);
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(complete);
        if (state == PlayerState.PLAYING && duration > 0) {
            handler.postDelayed(complete, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private void complete() {
        if (looping) {
            position = 0;
            playingSince = SystemClock.uptimeMillis();
            scheduleCompletion();
            return;
        }
        position = duration;
        state = PlayerState.COMPLETED;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    private void seekComplete() {
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete();
        }
    }

    private void info(int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(what, extra);
        }
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The whole source is loaded into memory before prepare, even over http(s), so a large file
     * holds back the prepared callback until it is fully read. The real player streams and buffers
     * the source instead.
     */
    private byte[] read(String path, int timeout) throws IOException {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        InputStream in;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            URLConnection connection = new URL(path).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            in = connection.getInputStream();
        } else if (scheme == null) {
            in = new FileInputStream(path);
        } else {
            in = getContext().getContentResolver().openInputStream(uri);
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The length in ms that an MP4's "mvhd" box gives, or -1 when there is none (the run's video player reads it too). */
    public static long mp4Duration(byte[] data) {
        for (int i = 4; i + 32 <= data.length; i++) {
            if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                ByteBuffer box = ByteBuffer.wrap(data, i + 4, data.length - i - 4);
                boolean longTimes = box.get() == 1;
                box.position(box.position() + 3 + (longTimes ? 16 : 8));  // flags, creation and modification times
                long timescale = box.getInt() & 0xffffffffL;
                long length = longTimes ? box.getLong() : box.getInt() & 0xffffffffL;
                return timescale == 0 ? -1 : length * 1000 / timescale;
            }
        }
        return -1;
    }
}
