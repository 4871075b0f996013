/*
 * Runs the audience screen for a live channel. It borrows the shared StreamingPullTextureView held
 * by FloatViewManager, places it in its own container, and lays a two-page ViewPager over it whose
 * last page is the room panel. On start it asks the server to enter the channel, and failed
 * requests back off through the main-thread handler. Player callbacks either restart playback or
 * ask the server whether the broadcast has ended. The paused flag decides whether pause, resume
 * and destroy touch the shared view, and every finish sends a leave request.
 */
package com.selledex.live.player;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.permission.FloatWindowManager;
import com.selledex.base.GMActivity;
import com.selledex.live.LiveApi;
import com.selledex.live.R;
import com.selledex.live.Utils;
import com.selledex.live.floatview.FloatViewManager;
import com.selledex.live.player.adapter.RoomPanlAdapter;
import com.selledex.live.player.fragment.RoomPanlFragment;
import com.selledex.live.player.fragment.TransparentFragment;
import com.selledex.live.player.receiver.ConnectionChangeReceiver;
import com.selledex.live.player.widget.StreamingPullTextureView;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.WMDialog;
import com.selledex.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class PLVideoTextureActivity extends GMActivity implements StreamingPullTextureView.StreamingPullListener {
    protected String channelId;
    /**
     * Message 1 is the only message handled. It sends a new enter request when no stream address
     * has been received yet, and otherwise replays the last address given to playUrl.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 重连
                case 1:
                    // playUrl is set only by playUrl(), so an empty value means no address has
                    // arrived yet. In that case the panel is also asked to reload player info.
                    if (TextUtils.isEmpty(playUrl) && panelFragment != null) {
                        fetchStreamUrl();
                        panelFragment.loadPlayerInfo();
                    } else {
                        streamingView.playVideo(playUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private StreamingPullTextureView streamingView;
    private FrameLayout videoContainer;
    private View loadingView;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private View finishLoadingView;
    private View coverView;
    private ViewPager viewPager;
    private LiveApi liveApi;
    private String inTime;
    private String outTime;
    private RoomPanlFragment panelFragment;
    private String fromSource;
    private boolean stopped;
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * When true, onPause, onResume and onDestroy leave the streaming view alone, and playUrl
     * ignores new addresses.
     */
    private boolean paused;
    private String playUrl;
    private boolean fromFloatWindow;
    /**
     * Counts failed enter requests. retryConnect uses it to pick the backoff delay, and retries
     * stop once it reaches 3.
     */
    int retryCount = 0;

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        channelId = intent.getStringExtra("channel_id");
        fromFloatWindow = intent.getBooleanExtra("is_from_float_window", false);
    }

    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        channelId =  uri.getQueryParameter("channel_id");
        fromSource = uri.getQueryParameter("from");
        fromFloatWindow = uri.getBooleanQueryParameter("is_from_float_window", false);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.live_activity_pl_video_texture;
    }

    @Override
    public void initialize() {
        // Releases floating-window views first, passing whether this screen was opened from the
        // float window, before the streaming view is taken over below.
        FloatViewManager.getInstance().releaseViews(true, fromFloatWindow);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PAGE_NAME = "live_audience";
        BUSINESS_ID = channelId;

        videoContainer = (FrameLayout) findViewById(R.id.VideoView);
        loadingImage = (ImageView) findViewById(R.id.iv_anim_loading);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingView = findViewById(R.id.rl_loading_view);
        setLoadingVisible(true);

        // Reuses the streaming view kept by FloatViewManager when one exists. Otherwise it creates
        // a new one with the application context rather than the activity.
        streamingView = FloatViewManager.getInstance().streamingView;
        if (streamingView == null) {
            streamingView = FloatViewManager.getInstance().createStreamingView(mContext.getApplicationContext());
        } else {
            // An Android view can have only one parent, so a reused view must be detached from its
            // old container; the addView below would otherwise throw IllegalStateException.
            ViewGroup parent = (ViewGroup) streamingView.getParent();
            if (parent != null) {
                parent.removeView(streamingView);
            }
        }
        videoContainer.addView(streamingView);
        coverView = findViewById(R.id.rl_cover_view);
        // The builder chain ties the view to this activity's cover, buffering indicator and
        // channel, and registers this activity as its listener.
        streamingView.setContext(this)
                .setCoverView(coverView)
                .setBufferingIndicator(loadingView)
                .setChannelId(channelId)
                .applyFloatState(false)
                .setListener(this);

        finishLoadingView = findViewById(R.id.rl_loading_view_finish);

        viewPager = (ViewPager) findViewById(R.id.vp_panl);
        RoomPanlAdapter roomPanlAdapter = new RoomPanlAdapter(getSupportFragmentManager());
        roomPanlAdapter.addFragment(new TransparentFragment());
        panelFragment = new RoomPanlFragment();
        panelFragment.setStreamingPullListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("channel_id", channelId);
        panelFragment.setArguments(bundle);

        roomPanlAdapter.addFragment(panelFragment);
        viewPager.setAdapter(roomPanlAdapter);
        // Opens on the last page, the room panel, with the transparent page before it.
        viewPager.setCurrentItem(roomPanlAdapter.getCount() - 1);
        liveApi = RestClient.getInstance().getRetrofit().create(LiveApi.class);
        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        connectionReceiver = new ConnectionChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectionReceiver, intentFilter);
        // The loading animation started next is stopped only in this request's error path.
        fetchStreamUrl();
        startLoadingAnimation();
    }

    @Override
    public void onPrepared() {
        finish();
        setPaused(true);
    }

    @Override
    public void onPlaybackReady() {
        // Hides the finished-broadcast view if a failed fetch or status check showed it, then
        // drops the buffering indicator.
        if (finishLoadingView.getVisibility() == View.VISIBLE) {
            finishLoadingView.setVisibility(View.GONE);
        }
        setLoadingVisible(false);
    }

    @Override
    public void onCompletion2() {
        checkLiveStatus();
    }

    @Override
    public void onProgress(int integer) {
        if (panelFragment != null) {
            panelFragment.performAction(integer);
        }
    }

    @Override
    public void onErrorRetry() {
        // With no active or connecting network the retry is dropped. Otherwise the status check
        // decides whether to show the finished view.
        if (!isNetworkConnected(this)) {
            return;
        }
        // 请求重连的时候检查一下直播是否结束
        checkLiveStatus();
    }

    @Override
    public void onErrorRestart() {
        // Shows the buffering indicator and posts reconnect message 1 after 500 ms.
        setLoadingVisible(true);
        handler.sendEmptyMessageDelayed(1, 500L);
    }

    /**
     * Shows the finished view and clears queued messages so only one reconnect is pending. It then
     * waits 500 × 2^retryCount ms, which gives 500, 1000 and 2000 ms for counts 0, 1 and 2.
     */
    final void retryConnect() {
        finishLoadingView.setVisibility(View.VISIBLE);
        setCoverVisible(false);
        setLoadingVisible(false);
        handler.removeCallbacksAndMessages(null);
        int millis = 500;
        handler.sendEmptyMessageDelayed(1, (long) (Math.pow(2, retryCount) * millis));
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only when the view has not been handed off through paused.
        if (streamingView != null && !paused) {
            streamingView.resumeVideo();
        }
        // Entry time is in whole seconds since the epoch and pairs with outTime in trackLiveLeave.
        inTime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!paused) {
            streamingView.pauseVideo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        if (panelFragment != null) {
            panelFragment.onStop();
        }
        // Every stop sends a leave event using the inTime recorded by the last onResume.
        trackLiveLeave();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When paused is set the view was handed off, so it is neither stopped nor released here.
        if (streamingView != null && !paused) {
            streamingView.stopVideo();
            FloatViewManager.getInstance().releaseStreamingView();
        }
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(connectionReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes through finish, so the leave request is sent.
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        // Every finish sends the leave request after super.finish, including finishes from
        // onPrepared and the reconnect dialog.
        super.finish();
        leaveChannel();
    }

    public void leaveChannel() {
        // Both callback paths ignore the server's answer.
        liveApi.leaveLive(channelId)
            .enqueue(new BusinessCallback(0) {
                @Override
                public void onSuccess(int code, Object result, GMResponse response) {

                }

                @Override
                public void onError(int code, int businessCode, String message) {

                }
            });
    }

    public void fetchStreamUrl() {
        // Success is ignored. On error the loading animation stops, and a reconnect is scheduled
        // while fewer than 3 retries have run.
        liveApi.enterLive(channelId, fromSource)
                .enqueue(new BusinessCallback(0) {
                    @Override
                    public void onSuccess(int code, Object result, GMResponse response) {

                    }

                    @Override
                    public void onError(int code, int businessCode, String message) {
                        stopLoadingAnimation();
                        // retryConnect reads retryCount before it is incremented, so the three
                        // retries wait 500, 1000 and 2000 ms. A fourth error only stops the
                        // animation.
                        if (retryCount == 3) return;
                        retryConnect();
                        retryCount++;
                    }
                });
    }

    public void checkLiveStatus() {
        // Reads the result as a map whose "status" Boolean is true while the channel is live. When
        // it is false, the screen switches to the finished view and stops the video.
        liveApi.getChannelStatus(channelId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object result, GMResponse response) {
                Map<String, Object> data = (Map<String, Object>) result;
                Boolean isLive = (Boolean) data.get("status");
                if (!isLive) {
                    finishLoadingView.setVisibility(View.VISIBLE);
                    setCoverVisible(false);
                    setLoadingVisible(false);
                    streamingView.stopVideo();
                }
            }

            @Override
            public void onError(int code, int businessCode, String message) {

            }
        });
    }

    /**
     * Builds the leave event from the channel id, the panel's stream id and the in and out times
     * in seconds. It reads panelFragment, which initialize assigns.
     */
    private void trackLiveLeave() {
        outTime = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> params = new HashMap<>();
        params.put("channel_id", this.channelId);
        params.put("stream_id", this.panelFragment.streamId);
        params.put("in", this.inTime);
        params.put("out", this.outTime);
        params.put("user_type", "fans");
        StatisticsSDK.onEvent("broadcast_live_leave", params);
    }

    /**
     * Null checks let these helpers run safely before the views are looked up.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void startLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    public void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    /**
     * Delegates the scale animation of the video container to Utils.animateScale.
     */
    public void animateVideoView(float alpha, Animator.AnimatorListener listener, boolean showOrHide) {
        Utils.animateScale(videoContainer, alpha, listener, showOrHide);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If float-window permission is now granted, the float window opens at the panel's action
        // type, or 0 without a panel. Otherwise a failure toast is shown.
        if (FloatWindowManager.getInstance().checkPermission(this)) {
            seekToPosition(panelFragment != null ? panelFragment.getActionType() : 0);
        } else {
            ToastUtils.show(R.string.float_window_permission_fail);
        }
    }

    public void seekToPosition(int position) {
        // 展示悬浮窗
        if (streamingView != null) {
            // Does nothing while no streaming view exists.
            streamingView.showFloatWindow(position, 0L);
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network it returns false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }

    public void playUrl(String url) {
        // Addresses are ignored while paused or when the screen was opened from the float window.
        // Otherwise the address is stored for reconnects and played.
        if (!paused && !fromFloatWindow) {
            this.playUrl = url;
            streamingView.playVideo(url);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setCoverVisible(boolean visible) {
        if (coverView != null) {
            coverView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Handles the reconnect dialog. Item 0 resets retryCount, so backoff starts again at 500 ms,
     * and schedules a reconnect. Any other item finishes the screen.
     */
    static class ReconnectDialogListener implements WMDialog.OnItemClickListener {
        PLVideoTextureActivity activity;

        ReconnectDialogListener(PLVideoTextureActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(int position) {
            if (position == 0) {
                this.activity.retryCount = 0;
                ToastUtils.show(R.string.reconnect_again);
                this.activity.retryConnect();
                return;
            }
            this.activity.finish();
        }
    }
}
