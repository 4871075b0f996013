/*
 * A live-stream player view that configures the inherited video view for pulling a stream and
 * turns the player's completion, error and info callbacks into calls on one StreamingPullListener.
 * Setters return this, so callers can chain the channel id, context, float state, buffering
 * indicator, cover view and listener before playback. A click on the floating window clears the
 * float state and opens the full player activity for the stored channel.
 */
package com.selledex.live.player.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.selledex.live.R;
import com.selledex.live.player.PLVideoTextureActivity;
import com.selledex.utils.ToastUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;

public class StreamingPullTextureView extends BaseTextureView implements
        PLOnCompletionListener,
        PLOnErrorListener,
        PLOnInfoListener {

    /**
     * Optional: every forwarding method checks it for null, so events are dropped when no listener
     * is set.
     */
    private StreamingPullListener listener;

    protected String channelId;

    @Override
    public BaseTextureView configureFloat(boolean isFloat) {
        return this.applyFloatState(isFloat);
    }

    public StreamingPullTextureView(Context context) {
        this(context, null);
    }

    public StreamingPullTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamingPullTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
    }

    @Override
    protected void initLayout() {
        // The numeric option values as set are: timeout 10 * 1000 = 10000, cache buffer 2 * 1000 =
        // 2000, and maximum cache buffer 4 * 1000 = 4000.
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 0);
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 1);
        options.setInteger("cache-buffer-duration", 2 * 1000);
        options.setInteger("max-cache-buffer-duration", 4 * 1000);
        videoView.setAVOptions(options);

        // Routes the inherited video view's callbacks to onInfo, onCompletion and onError below.
        videoView.setOnInfoListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setDisplayAspectRatio(1);
        videoView.setDisplayAspectRatio(2);
        videoView.setMirror(false);
    }

    @Override
    public void onFloatClick() {
        // Without a context no activity can be started, so the click is ignored and the float
        // state stays as it is.
        if (context == null) {
            return;
        }

        setFloatState(false);

        // Passes the stored channel id and a flag marking the launch as coming from the float
        // window. The channel id is null if setChannelId was never called.
        Intent intent = new Intent(context, PLVideoTextureActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("is_from_float_window", true);
        context.startActivity(intent);

    }

    @Override
    public void onFloatShown() {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    /**
     * Forwards the status value unchanged to the listener as progress.
     */
    @Override
    public void setStatus(int status) {
        if (listener != null) {
            listener.onProgress(status);
        }
    }

    public StreamingPullTextureView setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public StreamingPullTextureView setContext(Context app) {
        context = app;
        return this;
    }

    public StreamingPullTextureView applyFloatState(boolean state) {
        this.isFloat = state;
        return this;
    }

    public StreamingPullTextureView setBufferingIndicator(View v) {
        videoView.setBufferingIndicator(v);
        return this;
    }

    public StreamingPullTextureView setCoverView(View view) {
        videoView.setCoverView(view);
        return this;
    }

    public StreamingPullTextureView setListener(StreamingPullTextureView.StreamingPullListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCompletion() {
        if (listener != null) {
            listener.onCompletion2();
        }
    }

    @Override
    public boolean onError(int errorCode) {
        // Codes -3 and -2 hand recovery to the listener and return false without completing. Codes
        // -5 and -4 complete without a toast. Code -1 and any other code show an unknown-error
        // toast and then complete.
        switch (errorCode) {
            case -5:
            case -4:
                break;
            case -3:
                if (listener != null) {
                    listener.onErrorRetry();
                }
                return false;
            case -2:
                if (listener != null) {
                    listener.onErrorRestart();
                }
                return false;
            case -1:
                ToastUtils.show(R.string.media_error_unknown);
                break;
            //一些未列举的情况
            default:
                ToastUtils.show(R.string.media_error_unknown);
                break;
        }

        // Reached only for codes that are not retried or restarted, so the listener sees these
        // errors as a completion and true is returned.
        if (listener != null) {
            listener.onCompletion2();
        }
        return true;
    }

    @Override
    public void onInfo(int what, int extra) {
        // Codes 702 and 3 both report readiness through onPlaybackReady. Other codes, and the
        // extra value, are ignored.
        switch (what) {
            case 702:
                if (listener != null) {
                    listener.onPlaybackReady();
                }
                break;
            case 3:
                if (listener != null) {
                    listener.onPlaybackReady();
                }
                break;
            default:
                break;
        }
    }

    public interface StreamingPullListener {
        void onPrepared();

        void onProgress(int progress);

        void onPlaybackReady();

        void onCompletion2();

        void onErrorRetry();

        void onErrorRestart();
    }

}
