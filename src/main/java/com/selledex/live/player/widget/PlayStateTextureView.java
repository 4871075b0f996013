package com.selledex.live.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pili.pldroid.player.widget.PLVideoTextureView;

/**
 * Video view that remembers whether it was last started or paused, so a full-screen player can
 * hand that state back to the inline player it came from.
 */
public class PlayStateTextureView extends PLVideoTextureView {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    /**
     * The state stays STATE_IDLE until the first start or pause, or until setVideoState is called.
     */
    private int videoState = STATE_IDLE;

    public PlayStateTextureView(Context context) {
        super(context);
    }

    public PlayStateTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayStateTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getVideoState() {
        return videoState;
    }

    /**
     * This takes the state handed back from full screen. The value is stored without any check.
     */
    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    @Override
    public void start() {
        super.start();
        // The state is set after the player call, so it reflects the last request made.
        videoState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        super.pause();
        videoState = STATE_PAUSED;
    }
}
