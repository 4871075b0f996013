/*
 * Process-wide singleton, created lazily through its holder class, that keeps at most one playback
 * view and one streaming view. Keeping the views here lets a player move between an activity and
 * the float window without being rebuilt. Screens read the public fields to pick up an existing
 * view, or call a create method to make and store a new one. Each release closes that view's float
 * window and clears the reference.
 */
package com.selledex.live.floatview;

import android.content.Context;

import com.selledex.live.player.widget.PlayBackTextureView;
import com.selledex.live.player.widget.StreamingPullTextureView;

public class FloatViewManager {

    /**
     * Public and mutable: LivePlaybackActivity reads playbackView directly to reuse a running
     * player. Any create call overwrites the stored reference without closing the previous view.
     */
    public PlayBackTextureView playbackView;
    public StreamingPullTextureView streamingView;

    private FloatViewManager() {
    }

    public static FloatViewManager getInstance() {
        return FloatViewManagerHolder.instance;
    }

    public PlayBackTextureView createPlaybackView(Context context) {
        playbackView = new PlayBackTextureView(context);
        return playbackView;
    }

    public StreamingPullTextureView createStreamingView(Context context) {
        streamingView = new StreamingPullTextureView(context);
        return streamingView;
    }

    public void releasePlaybackView() {
        if (playbackView != null) {
            playbackView.closeFloatWindow();
            playbackView = null;
        }
    }

    public void releaseStreamingView() {
        if (streamingView != null) {
            streamingView.closeFloatWindow();
            streamingView = null;
        }
    }

    public void releaseAll() {
        if (playbackView != null) {
            releasePlaybackView();
        }
        if (streamingView != null) {
            releaseStreamingView();
        }
    }

    /**
     * With isDirection true, the playback view is always released and the streaming view is kept
     * only when isPlayback is true. With false, the streaming view is always released and the
     * playback view is kept only when isPlayback is true. Example: LivePlaybackActivity passes
     * false and its fromFloatWindow flag, so arriving from the float window keeps the running
     * playback view.
     */
    public void releaseViews(boolean isDirection,boolean isPlayback) {
        if (isDirection) {
            if (playbackView != null) {
                releasePlaybackView();
            }
            if (streamingView != null && !isPlayback) {
                releaseStreamingView();
            }
        } else {
            if (playbackView != null && !isPlayback) {
                releasePlaybackView();
            }
            if (streamingView != null) {
                releaseStreamingView();
            }
        }
    }

    /**
     * Releases only the views currently in float mode and leaves any view embedded in an activity
     * in place.
     */
    public void releaseFloatViews(){
        if (playbackView != null && playbackView.getIsFloat()) {
            playbackView.closeFloatWindow();
            playbackView = null;
        }
        if (streamingView != null && streamingView.getIsFloat()) {
            streamingView.closeFloatWindow();
            streamingView = null;
        }
    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that single creation thread-safe without locking.
     */
    static class FloatViewManagerHolder {
        private static final FloatViewManager instance = new FloatViewManager();

        private FloatViewManagerHolder() {
        }
    }
}
