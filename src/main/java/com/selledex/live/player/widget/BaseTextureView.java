/*
 * Wraps a video texture view that can be lifted out of its normal parent and played inside a
 * floating window. With overlay permission granted and the player past the idle, preparing and
 * error states, showFloatWindow shows the FloatView, moves this view into it and restarts playback
 * at the given position. It then calls configureFloat(true) and onFloatShown, and it calls
 * setStatus whenever permission exists. closeFloatWindow and setFloatState tell the hosting
 * activity, stop playback when the flag is true and hide the FloatView. Taps on the FloatView
 * reach onFloatClick.
 */
package com.selledex.live.player.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.permission.FloatWindowManager;
import com.selledex.live.R;
import com.selledex.live.floatview.FloatView;
import com.selledex.live.floatview.FloatViewOutlineProvider;
import com.selledex.live.player.LivePlaybackActivity;
import com.selledex.live.player.PLVideoTextureActivity;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.ToastUtils;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;

public abstract class BaseTextureView extends FrameLayout implements FloatView.ClickFloatViewListener {

    protected FloatView floatView;

    protected boolean isFloat;

    protected Context context;
    protected PLVideoTextureView videoView;
    protected String videoPath;


    public BaseTextureView(@NonNull Context context) {
        this(context, null);
    }

    public BaseTextureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTextureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(final Context context) {
        // Inflating with a null parent drops the root's layout attributes; addView then gives the
        // inflated tree default layout params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.live_layout_base_texture_view, null);
        videoView = inflate.findViewById(R.id.base_texture_view);
        addView(inflate);

        // Subclass hook called from the constructor, before subclass field initializers have run.
        initLayout();
        // Built on the application context, which outlives the activity this view starts in.
        floatView = new FloatView(context.getApplicationContext());
        floatView.setClickFloatViewListener(this);

        // Outline clipping exists from API 21; older devices show the float view unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            floatView.setOutlineProvider(new FloatViewOutlineProvider(ScreenUtils.dipToPixelsRounded(4.0F)));
            floatView.setClipToOutline(true);
        }
    }

    protected abstract void initLayout();



    public abstract BaseTextureView configureFloat(boolean isFloat);

    public abstract void setStatus(int isOver);

    /**
     * 点击悬浮窗
     */
    public abstract void onFloatClick();

    /**
     * 悬浮窗显示后
     */
    public abstract void onFloatShown();


    public void showFloatWindow(int isOver, long positionMs) {
        // Without a context nothing happens: no permission request and no status update.
        if (context == null) {
            return;
        }

        // Without permission the method only asks for it and returns; the caller has to call again
        // once it is granted.
        if (!FloatWindowManager.getInstance().checkPermission(context)) {
            //没有开启权限
            FloatWindowManager.getInstance().applyPermission(context);
        } else {
            if (isPlayerReady()) {
                //如果已经准备好了，开启小窗播放
                startFloatPlayback(positionMs);
            }
            //设置状态
            setStatus(isOver);
        }
    }


    public void closeFloatWindow() {
        setFloatState(true);
    }


    public void setFloatState(boolean isFloatState) {
       applyFloatState(isFloatState);
    }


    /**
     * 开始小窗播放
     */
    private void startFloatPlayback(long positionMs) {
        // If the float window cannot be shown, the view stays in its old parent and playback is
        // untouched.
        if (!floatView.show()) {
            ToastUtils.show(R.string.float_window_open_fail);
            return;
        }
        //移除本身的view
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        //加入到悬浮窗
        floatView.addView(this);

        // A position of 0 or less plays from the start; e.g. 15000 seeks to 15 s and starts once
        // the seek completes.
        if(positionMs <= 0){
            playVideo(videoPath);
        } else {
            playVideoFrom(videoPath, positionMs);
        }
        //改变显示
        configureFloat(true);
        onFloatShown();
    }


    private void applyFloatState(boolean floatEnabled) {
        if (context == null) {
            return;
        }
        // The activities receive the negated flag: closeFloatWindow passes true, so they get
        // setFloatingMode(false) and setPaused(false).
        if (context instanceof LivePlaybackActivity) {
            ((LivePlaybackActivity) context).setFloatingMode(!floatEnabled);
        }
        if (context instanceof PLVideoTextureActivity){
            ((PLVideoTextureActivity) context).setPaused(!floatEnabled);
        }

        if (floatEnabled) {
            stopVideo();
        }

        // The float view is hidden for either flag value.
        floatView.hide();
    }


    /**
     * 播放器是否可用
     */
    private boolean isPlayerReady() {
        //如果videoView不为空，并且播放器状态不处于错误状态，空闲状态，不在准备中时，认为是播放可用
        return videoView != null
                && videoView.getPlayerState() != PlayerState.ERROR
                && videoView.getPlayerState() != PlayerState.IDLE
                && videoView.getPlayerState() != PlayerState.PREPARING;
    }

    public boolean getIsFloat(){
        return isFloat;
    }


    public void playVideo(String videoPath) {
        this.videoPath = videoPath;
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    public void stopVideo() {
        videoView.stopPlayback();
    }

    public void resumeVideo() {
        videoView.start();
    }


    /**
     * Starting waits for the seek-complete callback, so playback begins at ms rather than at the
     * start; each call replaces the previous listener.
     */
    public void playVideoFrom(String videoPath, long ms) {
        this.videoPath = videoPath;
        videoView.setVideoPath(videoPath);
        videoView.seekTo(ms);
        videoView.setOnSeekCompleteListener(new PLOnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                videoView.start();
            }
        });
    }

    public void seekTo(long ms) {
        videoView.seekTo(ms);
    }

    public void pauseVideo() {
        videoView.pause();
        videoView.isLooping();
    }

    @Override
    public void onClick() {
        onFloatClick();
    }


}
