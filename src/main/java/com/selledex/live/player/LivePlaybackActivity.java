/*
 * Full-screen replay player for one topic. It takes the shared playback view from FloatViewManager
 * when one exists, such as after coming back from the float window, or creates one otherwise. It
 * then embeds that view in the video container and hosts a panel fragment for the topic. After an
 * error, the main-thread handler retries playback 500 ms later and keeps retrying while the screen
 * stays in the foreground. Switching to the float window sets floatingMode, which keeps onPause
 * and onDestroy from pausing or stopping the view and from dropping it from the manager. Each
 * pause reports the enter and exit times as a statistics event.
 */
package com.selledex.live.player;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.permission.FloatWindowManager;
import com.selledex.base.GMActivity;
import com.selledex.live.LiveApi;
import com.selledex.live.R;
import com.selledex.live.Utils;
import com.selledex.live.floatview.FloatViewManager;
import com.selledex.live.player.fragment.PlaybackPanlFragment;
import com.selledex.live.player.widget.PlayBackTextureView;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;
import com.pili.pldroid.player.PLOnSeekCompleteListener;

import java.util.HashMap;

public class LivePlaybackActivity extends GMActivity implements PlayBackTextureView.PlayBackVideoListener,
        PLOnSeekCompleteListener {
    /*直播的topic id*/
    private String topicId;
    /*播放地址*/
    private String playUrl = null;
    private FrameLayout videoContainer;
    private View loadingView;
    private PlayBackTextureView playbackView;
    private boolean paused = true;
    /**
     * Message 1 is the only one handled: a delayed retry that onPlayError schedules.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // If the screen is paused or the app is in the background when a retry fires, the
                // activity ends instead of restarting playback unseen.
                if (paused || !Utils.isAppForeground()) {
                    finish();
                    return;
                }
                if (!Utils.isNetworkConnected(LivePlaybackActivity.this)) {
                    // Still offline: onPlayError schedules another attempt 500 ms later, so
                    // retries repeat until the network returns or the screen is paused.
                    onPlayError();
                    return;
                }
                playbackView.playVideo(playUrl);
            }
        }
    };
    private PlaybackPanlFragment playbackFragment;
    private String playFrom;
    private boolean fromFloatWindow;
    /**
     * Taken from the "seek" extra. onResume only checks whether it is positive.
     */
    private long seekPosition;
    // 是否已转为浮窗播放
    private boolean floatingMode;
    private LiveApi liveApi;
    private String enterTime;
    private String exitTime;

    /**
     * 设置当前intent
     *
     * @param intent 意图
     */
    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        topicId = intent.getStringExtra("topic_id");
        playFrom = intent.getStringExtra("play_from");
        fromFloatWindow = intent.getBooleanExtra("is_from_float_window", false);
        seekPosition = intent.getLongExtra("seek", 0);
    }

    /**
     * 设置action view intent
     *
     * @param uri
     */
    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        // Action-view URIs carry no seek value, so seekPosition stays 0 on this path.
        topicId = uri.getQueryParameter("topic_id");
        playFrom = uri.getQueryParameter("play_from");
        fromFloatWindow = uri.getBooleanQueryParameter("is_from_float_window", false);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.live_activity_playback;
    }

    @Override
    public void initialize() {

        // Runs before the view is picked up. With false, any streaming view is released, and the
        // playback view is kept only when arriving from the float window so its playback can
        // continue here.
        FloatViewManager.getInstance().releaseViews(false,fromFloatWindow);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoContainer = findViewById(R.id.VideoView);
        loadingView = findViewById(R.id.LoadingView);
        playbackView = FloatViewManager.getInstance().playbackView;
        if (playbackView == null) {
            // Created with the application context because the singleton keeps the view after this
            // activity ends.
            playbackView = FloatViewManager.getInstance().createPlaybackView(mContext.getApplicationContext());
        } else {
            // A view can have only one parent, so a reused view is detached from its previous
            // parent first. Without this, addView below would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) playbackView.getParent();
            if (parent != null) {
                parent.removeView(playbackView);
            }
        }
        playbackView.bindActivity(this).setLoadingView(loadingView).prepare().setTopicId(topicId).setIsFloat(false)
                .setPlayBackVideoListener((PlayBackTextureView.PlayBackVideoListener) this)
                .setOnSeekCompleteListener((PLOnSeekCompleteListener) this);
        // The fragment receives the topic id through its arguments bundle rather than a setter.
        videoContainer.addView(playbackView);
        playbackFragment = new PlaybackPanlFragment();
        Bundle args = new Bundle();
        args.putString("topic_id", topicId);
        playbackFragment.setArguments(args);
        replaceFragmentByTag(R.id.room_info, playbackFragment, "live_playback");
        liveApi = RestClient.getInstance().getRetrofit().create(LiveApi.class);
        // playbackView is assigned before this early exit because onDestroy dereferences it even
        // when the topic is missing.
        if (TextUtils.isEmpty(topicId)) {
            finish();
            return;
        }
        requestPlaybackInfo();
    }


    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (!floatingMode) {
            // A positive seek extra makes resume go through seekTo at the view's current position.
            // Its completion callback, onSeekComplete, then resumes the video and refreshes the
            // panel.
            if (seekPosition <= 0) {
                playbackView.resumeVideo();
            } else {
                playbackView.seekTo(getPlaybackPosition());
            }
        }
        // Whole seconds since the epoch, paired with exitTime in reportWatchStats, so each
        // resume-to-pause span is reported as one event.
        enterTime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // In floating mode the overlay owns playback, so leaving this screen must not pause it.
        if (!floatingMode) {
            playbackView.pauseVideo();
        }
        paused = true;
        reportWatchStats();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // In floating mode the overlay still shows the view, so it is neither stopped nor removed
        // from the manager.
        if (!floatingMode) {
            playbackView.stopVideo();
            FloatViewManager.getInstance().releasePlaybackView();
        }
        //播放器本身的释放在这里
        playbackView.release();
        // Drops any pending retry, so the handler cannot call finish or playVideo after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onFloatWindowShown() {
        // finish() only schedules teardown, so floatingMode set on the next line is already true
        // when onPause and onDestroy run.
        this.finish();
        setFloatingMode(true);
    }

    @Override
    public void onPlayError() {
        setLoadingVisible(true);
        // Removing the pending message first folds repeated errors into a single retry 500 ms
        // later.
        handler.removeMessages(1);
        handler.sendMessageDelayed(handler.obtainMessage(1), 500);
    }

    @Override
    public void onClose() {
        this.finish();
    }

    /**
     * 更新進度
     *
     * @param progress
     */
    @Override
    public void updateProgress(int progress) {
        if (playbackFragment != null) {
            playbackFragment.onPanelAction(progress);
        }
    }

    private void requestPlaybackInfo() {
        // Only records a view of the topic with its play_from source. Both callbacks ignore the
        // outcome, so a failure has no effect on playback.
        liveApi.addTopicView(topicId, playFrom).enqueue(new BusinessCallback(0) {
            @Override
            public void onError(int code, int retry, String reason) {
            }

            @Override
            public void onSuccess(int status, Object result, GMResponse clazz) {
            }
        });
    }

    private void reportWatchStats() {
        // Times are whole seconds, for example 12345678 ms becomes "12345". The event name string
        // is sent exactly as written.
        exitTime = String.valueOf(System.currentTimeMillis() / 1000);
        HashMap<String, Object> params = new HashMap<>();
        params.put("in", enterTime);
        params.put("out", exitTime);
        params.put("topic_id", topicId);
        StatisticsSDK.onEvent("zhibo_relpay", params);
    }

    /**
     * 开始动画
     *
     * @param scale    缩放比例
     * @param listener 动画监听
     * @param normal   正常
     */
    public void startAnimation(float scale, Animator.AnimatorListener listener, boolean normal) {
        Utils.animateScale(videoContainer, scale, listener, normal);
    }

    /**
     * 活动结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 已获得浮窗权限时显示浮窗
        if (FloatWindowManager.getInstance().checkPermission(this)) {
            // The request and result codes are not checked, so any returning result re-tests the
            // overlay permission. The panel's mode is passed on, or 0 when there is no fragment.
            seekPlayback(playbackFragment != null ? playbackFragment.getMode() : 0);
        } else {
            ToastUtils.show(R.string.float_window_permission_fail);
        }
    }

    public void seekPlayback(int mode) {
        if (playbackView != null) {
            // Passes the current position so the float window continues from the same point.
            playbackView.showFloatWindow(mode, playbackView.getCurrentPosition());
        }
    }

    public void setPlayUrl(String playUrl) {
        // Kept for the replay after an error; not played in floating mode or when arriving from
        // the float window, so a player already running is not restarted from the start.
        this.playUrl = playUrl;
        if (!floatingMode && !fromFloatWindow) {
            playbackView.playVideo(playUrl);
        }
    }


    public void setFloatingMode(boolean floatingMode) {
        this.floatingMode = floatingMode;
    }

    /**
     * Guards against a call before initialize has looked up the loading view.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void pausePlayer() {
        playbackView.pauseVideo();
    }

    public void setControllerWidth(int layoutWidth) {
        playbackView.setControllerWidth(layoutWidth);
    }

    /*返回当前的播放位置*/
    public long getPlaybackPosition() {
        return playbackView.getCurrentPosition();
    }

    /*跳转完成的回调，和播放源无关*/
    @Override
    public void onSeekComplete() {
        // Playback resumes only after the seek lands, and then the panel's danmu is resynced to
        // the new position.
        playbackView.resumeVideo();
        if (playbackFragment != null) {
            playbackFragment.refreshDanMuProgress();
        }
    }

    @Override
    public boolean isSetUpStatusBar() {
        return false;
    }
}
