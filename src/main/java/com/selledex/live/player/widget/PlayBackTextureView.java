package com.selledex.live.player.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selledex.live.player.LivePlaybackActivity;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;

/**
 * Replay texture view of a live topic. It is bound to the playback screen, can move into the float
 * window and back, and reports errors, the end of the replay and float events to its
 * PlayBackVideoListener.
 */
public class PlayBackTextureView extends BaseTextureView implements PLOnCompletionListener, PLOnErrorListener {

    public interface PlayBackVideoListener {
        void onFloatWindowShown();

        void onPlayError();

        void onClose();

        void updateProgress(int progress);
    }

    private PlayBackVideoListener listener;
    private String topicId;

    public PlayBackTextureView(Context context) {
        this(context, null);
    }

    public PlayBackTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayBackTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Recorded video: seeks are accurate and the timeout is 10 s.
     */
    @Override
    protected void initLayout() {
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 0);
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);
        options.setInteger("accurate-seek", 1);
        videoView.setAVOptions(options);
    }

    /** The screen hosting the view; it is also the context the float window is opened from. */
    public PlayBackTextureView bindActivity(Activity activity) {
        // onFloatClick starts the screen from this context. release clears it unless the view is
        // floating.
        context = activity;
        return this;
    }

    public PlayBackTextureView setLoadingView(View loadingView) {
        videoView.setBufferingIndicator(loadingView);
        return this;
    }

    /** Attaches this view as the player's completion and error listener; call after binding. */
    public PlayBackTextureView prepare() {
        // Until this is called, the end of the replay and player errors are not reported.
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        return this;
    }

    public PlayBackTextureView setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    public PlayBackTextureView setIsFloat(boolean isFloat) {
        this.isFloat = isFloat;
        return this;
    }

    public PlayBackTextureView setPlayBackVideoListener(PlayBackVideoListener listener) {
        this.listener = listener;
        return this;
    }

    public PlayBackTextureView setOnSeekCompleteListener(PLOnSeekCompleteListener seekListener) {
        videoView.setOnSeekCompleteListener(seekListener);
        return this;
    }

    @Override
    public BaseTextureView configureFloat(boolean isFloat) {
        // This only records the flag and returns this view.
        return setIsFloat(isFloat);
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    /** Width of the video area, e.g. to fit the part of the screen left beside a panel. */
    public void setControllerWidth(int width) {
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        if (params != null) {
            params.width = width;
            videoView.setLayoutParams(params);
        }
    }

    /**
     * Drops what ties the view to its screen (listener and loading view). The player itself keeps
     * running in the float window; otherwise the screen has already stopped it.
     */
    public void release() {
        listener = null;
        videoView.setBufferingIndicator(null);
        // The float window keeps the context so that a click can reopen the playback screen.
        if (!isFloat) {
            context = null;
        }
    }

    @Override
    public void setStatus(int status) {
        if (listener != null) {
            // The status value is passed on unchanged as the progress.
            listener.updateProgress(status);
        }
    }

    /** Back from the float window to the playback screen, at the current position. */
    @Override
    public void onFloatClick() {
        // After a release outside the float window, the context is null and a click does nothing.
        if (context == null) {
            return;
        }
        // The position is taken first and sent as the "seek" extra, so the screen resumes where
        // the window was.
        long position = videoView.getCurrentPosition();
        setFloatState(false);
        Intent intent = new Intent(context, LivePlaybackActivity.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("is_from_float_window", true);
        intent.putExtra("seek", position);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onFloatShown() {
        if (listener != null) {
            listener.onFloatWindowShown();
        }
    }

    @Override
    public void onCompletion() {
        // At the end of a floating replay the window closes itself; on the screen, the listener
        // decides.
        if (isFloat) {
            closeFloatWindow();
        } else if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public boolean onError(int errorCode) {
        if (listener != null) {
            listener.onPlayError();
        }
        // Every error is reported as handled, whether or not a listener is set.
        return true;
    }
}
