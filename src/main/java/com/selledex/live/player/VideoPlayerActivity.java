/*
 * Plays one video full screen in a PlayStateTextureView with a MediaController. The path, start
 * position, initial state and statistics come from intent extras or link parameters. Player info,
 * error and completion listeners hide the loading view, retry some errors through a 500 ms handler
 * message, or finish the screen. Cancelling from the controller returns the current position, list
 * position and video state as the result. A topic view is reported at start when a topic id is
 * present, and a full-screen play event with start and end times is sent on destroy.
 */
package com.selledex.live.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selledex.base.GMActivity;
import com.selledex.live.LiveApi;
import com.selledex.live.R;
import com.selledex.live.Utils;
import com.selledex.live.floatview.FloatViewManager;
import com.selledex.live.player.widget.MediaController;
import com.selledex.live.player.widget.OnVideoCancelListener;
import com.selledex.live.player.widget.PlayStateTextureView;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ToastUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerActivity extends GMActivity {
    /**
     * Initial player state passed to setVideoState. It also decides whether an initial seek pauses
     * or playback starts right away.
     */
    private int videoState = 1;
    /**
     * Set only when an initial seek is made in state 2, so the next info event 3 pauses at that
     * point once.
     */
    private boolean seekPending = false;
    private long seekPosition;
    private View loadingView;
    private String cardType;
    private String businessId;
    private String topicId;
    private String playFrom;
    private PlayStateTextureView videoView;
    private MediaController mediaController;
    private final String mediaCodecOption = "mediaCodec";
    private String videoPath = null;
    /**
     * Starts true and becomes false in onResume. A retry message handled before resume or after
     * onPause therefore finishes the screen instead of restarting.
     */
    private boolean paused = true;
    private int gesture = 1;
    private LiveApi liveApi;
    private long startTime;
    private int position;
    /**
     * Replaced by the intent's statistics map when one is sent. Otherwise trackFullScreenPlay
     * fills it with defaults.
     */
    private Map<String, Object> statisticsParams = new HashMap();

    /*
    播放信息回调的监听类
     */
    private PLOnInfoListener infoListener = new PLOnInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case 3:
                    // Seek操作
                    if (seekPending && seekPosition > 0) {
                        // Pauses and shows the controller at the seek position, so the video opens
                        // paused there. Clearing the flag limits this to one time.
                        videoView.pause();
                        mediaController.show((int) seekPosition);
                        seekPending = false;
                    }
                    break;
                case 200:
                    loadingView.setVisibility(View.GONE);
                    break;
                case 10001:
                    // 视频旋转角度变化
                    if (videoView != null) {
                        // Counter-rotates the display; for example, an extra of 90 gives 270.
                        videoView.setDisplayOrientation(360 - extra);
                    }
                    break;
                default:
                    break;
            }
            // Any info event, not just 200, hides a visible loading view.
            if (null != loadingView) {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 播放结束回调
     */
    private PLOnCompletionListener completionListener = new PLOnCompletionListener() {
        @Override
        public void onCompletion() {
            ToastUtils.show(R.string.video_play_complete);
            finish();
        }
    };

    /**
     * 播放错误回调
     */
    private PLOnErrorListener errorListener = new PLOnErrorListener() {
        @Override
        public boolean onError(int errorCode) {
            // Codes -5, -4 and -2 schedule a retry. Code -3 shows the loading view and returns
            // false, which leaves the event unhandled. Code -1 and every other code show an error
            // toast and finish the screen.
            boolean retry = false;
            switch (errorCode) {
                case -5:
                case -4:
                case -2:
                    retry = true;
                    break;
                case -3:
                    if (loadingView != null && loadingView.getVisibility() == View.GONE) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    return false;
                case -1:
                    ToastUtils.show(R.string.media_error_unknown);
                    finish();
                    break;
                default:
                    ToastUtils.show(R.string.media_error_unknown);
                    break;
            }
            if (retry) {
                retryPlayback();
            } else {
                finish();
            }
            return true;
        }
    };

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Playback restarts only while the screen is resumed and Utils.isEnabled()
                    // allows it. When offline, the message requeues itself every 500 ms until a
                    // network is available; in any other case the screen finishes.
                    if (!paused && Utils.isEnabled()) {
                        if (!Utils.isNetworkConnected(VideoPlayerActivity.this)) {
                            retryPlayback();
                        } else {
                            // Setting the path again before start reopens the same source.
                            videoView.setVideoPath(videoPath);
                            videoView.start();
                        }
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        cardType = intent.getStringExtra("card_type");
        businessId = intent.getStringExtra("business_id");
        // Keeps the empty default map when no statistics extra is sent.
        if (intent.getSerializableExtra("statistics_params") != null) {
            statisticsParams = (Map<String, Object>) intent.getSerializableExtra("statistics_params");
        }
        playFrom = intent.getStringExtra("play_from");
        videoPath = intent.getStringExtra("videoPath");
        topicId = intent.getStringExtra("topic_id");
        // When the extras are absent, seekPosition and position default to 0, and gesture and
        // video_state default to 1.
        seekPosition = intent.getLongExtra("play_seek", 0);
        gesture = intent.getIntExtra("gesture", 1);
        gesture = intent.getIntExtra("gesture", 1);
        position = intent.getIntExtra("position", 0);
        videoState = intent.getIntExtra("video_state", 1);
    }

    @Override
    public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        businessId = uri.getQueryParameter("business_id");
        cardType = uri.getQueryParameter("card_type");
        playFrom = uri.getQueryParameter("play_from");
        videoPath = uri.getQueryParameter("videoPath");
        topicId = uri.getQueryParameter("topic_id");
        // These two parameters keep their defaults when the link omits them.
        if (uri.getQueryParameter("play_seek") != null) {
            // A non-numeric value makes parseLong here and parseInt below throw
            // NumberFormatException.
            seekPosition = Long.parseLong(uri.getQueryParameter("play_seek"));
        }
        if (uri.getQueryParameter("position") != null) {
            position = Integer.parseInt(uri.getQueryParameter("position"));
        }
        if (uri.getQueryParameter("gesture") != null) {
            gesture = Integer.parseInt(uri.getQueryParameter("gesture"));
        }
        if (uri.getQueryParameter("video_state") != null) {
            videoState = Integer.parseInt(uri.getQueryParameter("video_state"));
        }
    }

    @Override
    public int loadLayoutId() {
        return R.layout.live_activity_video_player;
    }

    @Override
    public void initialize() {
        startTime = System.currentTimeMillis();
        // Releases every floating view before this player takes the screen.
        FloatViewManager.getInstance().releaseAll();

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoView = (PlayStateTextureView) findViewById(R.id.VideoView);
        loadingView = findViewById(R.id.LoadingView);
        videoView.setBufferingIndicator(loadingView);
        loadingView.setVisibility(View.VISIBLE);

        AVOptions options = new AVOptions();
        // 设置连接超时时间
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("audio-data-callback", 10 * 1000);
        options.setInteger("live-streaming", 0);
        // The decoder choice comes from the int extra "mediaCodec", defaulting to 0.
        options.setInteger("mediacodec", getIntent().getIntExtra(mediaCodecOption, 0));
        options.setInteger("accurate-seek", 1);
        videoView.setAVOptions(options);

        // 创建MediaController
        mediaController = new MediaController(this, R.layout.live_video_layout_controller, DeviceUtils.getScreenWidth(), gesture == 1);
        mediaController.setOnVideoCancelListener(new OnVideoCancelListener() {
            @Override
            public void onCancel() {
                // Returns the current playback position, the caller's list position and the player
                // state as the result.
                setResult(RESULT_OK, new Intent()
                        .putExtra("seek", videoView.getCurrentPosition())
                        .putExtra("position", position)
                        .putExtra("state", videoView.getVideoState()));
                VideoPlayerActivity.this.finish();
            }
        });
        // 视频旋转回调
        final int[] originalOrientation = {-1};
        mediaController.setOnclickOrientationLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.showControls(!videoView.isPlaying());
                if (originalOrientation[0] == -1) {
                    originalOrientation[0] = videoView.getDisplayOrientation();
                }
                // From the original orientation, the view turns to (original + 270) mod 360, for
                // example 0 to 270 or 180 to 90, and the layout rotates to 270. The next click
                // restores the original orientation and layout 0.
                if (videoView.getDisplayOrientation() == originalOrientation[0]) {
                    if (originalOrientation[0] - 90 < 0) {
                        videoView.setDisplayOrientation((360 - 90 + originalOrientation[0]) % 360);
                    } else {
                        videoView.setDisplayOrientation((originalOrientation[0] - 90 + 360) % 360);
                    }
                    mediaController.setLayoutRotate(270);
                } else {
                    videoView.setDisplayOrientation(originalOrientation[0]);
                    mediaController.setLayoutRotate(0);
                }
            }
        });
        videoView.setVideoState(videoState);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setVideoPath(videoPath);
        // Seek操作
        if (seekPosition > 0) {
            // In state 2 the seek is flagged so the info listener pauses there. In state 1 with no
            // seek, playback starts right away.
            videoView.seekTo(seekPosition);
            int state = videoView.getVideoState();
            if (state == 2) {
                seekPending = true;
            }
        } else {
            if (videoView.getVideoState() == 1) {
                videoView.start();
            }
        }
        // Every completed seek starts playback, including seeks made from the controller.
        videoView.setOnSeekCompleteListener(new PLOnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                videoView.start();
            }
        });

        liveApi = RestClient.getInstance().getRetrofit().create(LiveApi.class);
        // A topic view is reported only for a non-empty topic id, and the server's answer is
        // ignored.
        if (!TextUtils.isEmpty(topicId)) {
            reportTopicClick();
        }
    }

    @Override
    public boolean isSetUpStatusBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait instead of leaving.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only state 2 is paused here. The play image is shown, and paused makes pending retry
        // messages finish the screen.
        if (videoView.getVideoState() == 2) {
            videoView.pause();
        }
        ImageView playImage = mediaController.getPlayImage();
        if (playImage != null) {
            playImage.setVisibility(View.VISIBLE);
        }
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing paused first lets retry messages restart playback; state 1 starts playback on
        // resume.
        paused = false;
        if (videoView.getVideoState() == 1) {
            videoView.start();
        }
        ImageView playImage = mediaController.getPlayImage();
        if (playImage != null) {
            playImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The player and controller popup are released before super.onDestroy, and the play event
        // is sent afterwards.
        videoView.stopPlayback();
        mediaController.dismissPopup();
        super.onDestroy();
        trackFullScreenPlay();
    }

    private void retryPlayback() {
        loadingView.setVisibility(View.VISIBLE);
        // Clearing queued messages first keeps at most one retry pending.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(1), 500);
    }

    private void reportTopicClick() {
        liveApi.addTopicView(topicId, playFrom).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object result, GMResponse response) {

            }

            @Override
            public void onError(int code, int businessCode, String message) {

            }
        });
    }

    private void trackFullScreenPlay() {
        // Defaults are added only when no statistics map came with the intent. Start and end
        // times, in epoch milliseconds, are always set.
        if (statisticsParams.size() == 0) {
            statisticsParams.put("play_from", playFrom);
            statisticsParams.put("tab_name", "");
            statisticsParams.put("card_type", cardType);
            statisticsParams.put("business_id", businessId);
            statisticsParams.put("tag_id", "");
        }
        statisticsParams.put("start_time", startTime);
        statisticsParams.put("end_time", System.currentTimeMillis());
        StatisticsSDK.onEvent("full_stack_click_video_card_full_screen_play", statisticsParams);
    }
}
