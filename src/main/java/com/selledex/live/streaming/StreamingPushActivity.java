/*
 * Runs the host's live broadcast screen. It builds a streaming profile and camera and microphone
 * settings, hands them to MediaStreamingManager, and answers the manager's state callbacks by
 * showing loading or error dialogs and restarting the push. Room details, title edits, sharing and
 * enter/leave reports go through LiveApi requests, whose callbacks update the views and the shared
 * fields title, shareData and streamId. Beauty toggles and stream starts go through controlHandler
 * on the main looper, and camera switches are posted to it as Runnables. A second handler runs a
 * self-rescheduling heart animation whose pace follows the rate value carried by incoming danmu
 * messages.
 */
package com.selledex.live.streaming;

import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selledex.base.GMActivity;
import com.selledex.live.Constants;
import com.selledex.live.LiveApi;
import com.selledex.live.R;
import com.selledex.live.bean.DanMuBean;
import com.selledex.live.bean.StreamingRoomBean;
import com.selledex.live.bean.StreamingShareData;
import com.selledex.live.player.receiver.ConnectionChangeReceiver;
import com.selledex.live.player.widget.DanmuMessagesView;
import com.selledex.live.player.widget.PeriscopeLayout;
import com.selledex.live.streaming.gles.FBO;
import com.selledex.live.streaming.ui.CameraPreviewFrameView;
import com.selledex.live.streaming.ui.RotateLayout;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.DialogForLiveShare;
import com.selledex.share.bean.ShareBean;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.WMDialog;
import com.selledex.utils.BuildConfigUtil;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import retrofit2.Call;

/**
 * 主播开播页
 */
public class StreamingPushActivity extends GMActivity implements CameraPreviewFrameView.Listener,
        AudioSourceCallback, StreamStatusCallback, StreamingPreviewCallback,
        StreamingSessionListener, StreamingStateChangedListener, SurfaceTextureCallback {

    //<editor-fold defaultstate="collapsed" desc="属性与变量">
    protected MediaStreamingManager streamingManager;
    /**
     * Created in setupStreaming, passed together to streamingManager.prepare, and not changed
     * afterwards in this class.
     */
    protected StreamingProfile streamingProfile;
    protected CameraStreamingSetting cameraSetting;
    protected MicrophoneStreamingSetting microphoneSetting;

    /**
     * Registered for connectivity changes in initialize and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private ConnectionChangeReceiver connectionReceiver;

    private ImageView closeButton;
    private ImageView cameraButton;
    private ImageView beautyButton;
    private ImageView portraitView;
    private TextView nameView;
    private EditText titleEdit;
    private TextView peopleView;
    private ImageView shareButton;
    private PeriscopeLayout periscopeLayout;
    private DanmuMessagesView danmuView;

    /**
     * Keys every LiveApi request and the danmu subscription; it is read from the intent extra
     * "channel_id".
     */
    private String channelId;
    private String publishUrl;
    /**
     * Holds an ordinal of CAMERA_FACING_ID rather than a hardware id; selectedCameraFacing and
     * Switcher map it back to the enum.
     */
    private int cameraId;
    /**
     * Starts from the intent (default true); MSG_SWITCH_BEAUTY flips it and keeps beautyButton's
     * selected state and the video filter in step with it.
     */
    private boolean beautyEnabled = true;
    /**
     * Last title accepted by the server or loaded with the room; titleEdit is reset to it whenever
     * an edit is rejected or abandoned.
     */
    private String title;
    /**
     * Parsed from each danmu message (0 when the field is empty); it sets both the heart count and
     * the delay between periscope ticks.
     */
    private int rate;
    /**
     * True from the READY state until onPause; tap-to-focus is ignored while it is false.
     */
    protected boolean ready = false;

    /**
     * Does the GL work for each preview frame through the SurfaceTextureCallback methods below.
     */
    private FBO fbo = new FBO();
    /**
     * A single instance is kept so that removeCallbacks can cancel a switch that is already
     * queued.
     */
    private Switcher cameraSwitcher = new Switcher();
    private String stateMessage = "";

    private LiveApi liveApi;
    /**
     * Share content from the room info, used as the fallback when the share request fails or
     * returns no data.
     */
    private ShareBean shareData;

    private Random random = new Random();

    /**
     * Epoch seconds as strings, sent with the leave analytics event.
     */
    private String enterTime;
    private String leaveTime;
    private String streamId;
    /**
     * True between onStop and onStart; a share response arriving in that window does not open a
     * dialog.
     */
    private boolean stopped;

    //</editor-fold>

    /**
     * 屏幕处理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is attached, so this comes ahead of
        // super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.live_activity_streaming;
    }

    @Override
    public void initialize() {
        // Keeps the display awake for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        liveApi = RestClient.getInstance().getRetrofit().create(LiveApi.class);
        connectionReceiver = new ConnectionChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
        // Views are bound first, so that the room-info callback and the streaming setup find them
        // in place.
        initViews();
        setupStreaming();
        loadRoomInfo();
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        publishUrl = intent.getStringExtra("pub_url");
        channelId = intent.getStringExtra("channel_id");
        // Without an extra, the default is the ordinal of the best facing found by
        // defaultCameraFacing.
        cameraId = intent.getIntExtra("camera_id", defaultCameraFacing().ordinal());
        beautyEnabled = intent.getBooleanExtra("need_beauty", true);
    }

    private void initViews() {

        closeButton = (ImageView) findViewById(R.id.streaming_img_close);
        cameraButton = (ImageView) findViewById(R.id.streaming_img_camera);
        beautyButton = (ImageView) findViewById(R.id.streaming_img_beauty);
        beautyButton.setSelected(beautyEnabled);
        portraitView = (ImageView) findViewById(R.id.streaming_img_portrait);
        nameView = (TextView) findViewById(R.id.streaming_tv_name);
        titleEdit = (EditText) findViewById(R.id.streaming_tv_title);
        peopleView = (TextView) findViewById(R.id.streaming_tv_people);
        shareButton = (ImageView) findViewById(R.id.streaming_img_share);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.streaming_periscope_layout);
        danmuView = (DanmuMessagesView) findViewById(R.id.streaming_danmu);
        // The subscription uses channelId, so it depends on the intent having been read already.
        danmuView.startDanmu(channelId);
        danmuView.setMessageArriveListener(new DanmuMessagesView.MessageArriveListener() {
            @Override
            public void onMessageArrive(DanMuBean message) {
                if (message == null) return;
                peopleView.setText(String.format(getString(R.string.live_streaming_people), "" + message.audience_num));
                // For example, a rate of "2" gives 2, which selects the fastest periscope delay
                // and three hearts per tick; an empty string gives 0.
                rate = TextUtils.isEmpty(message.rate) ? 0 : Integer.valueOf(message.rate);
            }
        });

        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one toggle is queued, so a second tap before the first is handled does
                // not undo it.
                if (!controlHandler.hasMessages(MSG_SWITCH_BEAUTY)) {
                    controlHandler.sendEmptyMessage(MSG_SWITCH_BEAUTY);
                }
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap cancels any pending switch and reschedules it 100 ms later; taps at 0
                // ms and 60 ms give a single switch at 160 ms.
                controlHandler.removeCallbacks(cameraSwitcher);
                controlHandler.postDelayed(cameraSwitcher, 100);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFinishDialog();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> param = new HashMap<>();
                // streamId is still null here if the room info has not loaded.
                param.put("business_id", streamId);
                StatisticsSDK.onEvent("live_share_click", param);
                requestShare();
            }
        });

        titleEdit.setSelectAllOnFocus(true);
        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Send IME action commits the title; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    titleEdit.clearFocus();
                    DeviceUtils.hideSoftInput(StreamingPushActivity.this);
                    String newTitle = titleEdit.getText().toString().trim();
                    updateTitle(newTitle);
                    return true;
                }
                return false;
            }
        });
    }

    protected void loadRoomInfo() {
        liveApi.getAnchorLiveInfo(channelId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int what, Object response, GMResponse rawResponse) {
                // The response is cast to StreamingRoomBean, which the API is expected to return
                // for this call.
                applyRoomInfo((StreamingRoomBean) response);
            }

            @Override
            public void onError(int what, int code, String message) {
                // applyRoomInfo returns at once on null, so on failure the views keep their layout
                // defaults and only the toast is shown.
                applyRoomInfo(null);
                ToastUtils.show(message);
            }

            @Override
            public void onComplete(int what, Call call) {
                // The heart animation starts once the room request finishes, whatever its outcome.
                startPeriscopeAnimation();
            }
        });
    }

    protected void updateTitle(final String newTitle) {
        // An empty or blank entry restores the previous title instead of being sent.
        if (TextUtils.isEmpty(newTitle)) {
            titleEdit.setText(title);
            ToastUtils.show(R.string.live_streaming_toast_title_empty);
            return;
        }

        // A title longer than 20 characters is cut to 20 in the field but not sent; the host must
        // press Send again. For example, 25 characters leave the first 20 in the field.
        if (newTitle.length() > 20) {
            titleEdit.setText(newTitle.substring(0, 20));
            ToastUtils.show(R.string.live_streaming_toast_title_length);
            return;
        }

        liveApi.changeTitle(newTitle, channelId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int what, Object response, GMResponse rawResponse) {
                // The field changes only on success; on error the edit box goes back to the last
                // accepted title.
                title = newTitle;
            }

            @Override
            public void onError(int what, int code, String message) {
                titleEdit.setText(title);
                ToastUtils.show(message);
            }
        });
    }

    protected void requestShare() {
        // The loading indicator shown here is dismissed in onComplete, after either branch.
        showLoading();
        liveApi.getAnchorShareData(channelId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int what, Object response, GMResponse rawResponse) {
                ShareBean bean = ((StreamingShareData) response).share_data;
                // Fresh share data from the server wins; the data cached from the room info is
                // used when the server sends none.
                showShareDialog(bean == null ? shareData : bean);
            }

            @Override
            public void onError(int what, int code, String message) {
                showShareDialog(shareData);
            }

            @Override
            public void onComplete(int what, Call call) {
                super.onComplete(what, call);
                dismissLoading();
            }
        });
    }

    private void showShareDialog(ShareBean data) {
        // Stops a late response from opening a dialog once the activity is no longer visible.
        if (stopped) return;
        new DialogForLiveShare(this).setShareParams(data).show();
    }

    public void reportEnter() {
        // Fire-and-forget: both outcomes are ignored. It is called from onStart and paired with
        // reportLeave in onStop.
        liveApi.enterLive(channelId, "").enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int what, Object response, GMResponse rawResponse) {
            }

            @Override
            public void onError(int what, int code, String message) {
            }
        });
    }

    public void reportLeave() {
        liveApi.leaveLive(channelId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int what, Object response, GMResponse rawResponse) {
            }

            @Override
            public void onError(int what, int code, String message) {
            }
        });
    }

    private void applyRoomInfo(StreamingRoomBean roomInfo) {
        if (roomInfo == null) return;
        // The room title becomes the baseline that rejected title edits fall back to.
        title = roomInfo.title;
        ImageLoader.getInstance().displayImage(roomInfo.user_portrait, portraitView, Constants.roundedImageOptions);
        nameView.setText(roomInfo.uname);
        titleEdit.setText(roomInfo.title);
        peopleView.setText(String.format(getString(R.string.live_streaming_people), roomInfo.audience_num));
        shareData = roomInfo.share_data;
        // Used by the share and leave analytics events.
        streamId = roomInfo.stream_id;
    }

    protected void restartStreaming() {
        // Every pending control message and Runnable is dropped first, including a queued camera
        // switch or beauty toggle, and then one start is scheduled 50 ms later.
        controlHandler.removeCallbacksAndMessages(null);
        controlHandler.sendMessageDelayed(controlHandler.obtainMessage(MSG_START_STREAMING), 50);
    }

    private static final int MSG_START_STREAMING = 0;
    private static final int MSG_STOP_STREAMING = 1;
    private static final int MSG_SWITCH_BEAUTY = 4;

    /**
     * Runs on the main looper, so beauty toggles and camera switches touch views and the manager
     * from the UI thread.
     */
    protected Handler controlHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_STREAMING:
                    // startStreaming runs on a new thread so the main looper is not blocked while
                    // the connection is set up.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            streamingManager.startStreaming();
                        }
                    }).start();
                    break;
                case MSG_STOP_STREAMING:
                    streamingManager.stopStreaming();
                    break;
                case MSG_SWITCH_BEAUTY:
                    // Flag, button state and filter change together, so the UI always matches the
                    // active filter.
                    beautyEnabled = !beautyEnabled;
                    beautyButton.setSelected(beautyEnabled);
                    streamingManager.setVideoFilterType(beautyEnabled ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                    break;
            }
        }
    };

    @Override
    public boolean onRecordAudioFailedHandled(int err) {
        // After an audio recording failure, the encoder is switched to software video coding and
        // the push is started again; returning true reports the failure as handled.
        streamingManager.updateEncodingType(AVCodecType.SW_VIDEO_CODEC);
        streamingManager.startStreaming();
        return true;
    }

    @Override
    public boolean onRestartStreamingHandled(int err) {
        // The manager's own retry result is passed back as the handled flag.
        return streamingManager.startStreaming();
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        // Returns the first size, in list order, whose height is at least 480, or null when the
        // list is null or no size qualifies.
        if (list != null) {
            for (Camera.Size size : list) {
                if (size.height >= 480) {
                    return size;
                }
            }
        }
        return null;
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The focus indicator is bound lazily, and the tap is forwarded only after the READY
        // state.
        if (ready) {
            initFocusIndicator();
            streamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    @Override
    public boolean onScale(float factor) {
        // Returning false leaves pinch gestures unhandled.
        return false;
    }

    @Override
    public void onSurfaceCreated() {
        // The FBO's GL resources follow the surface lifecycle: created here, resized on change and
        // released on destroy.
        fbo.initialize(this);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        fbo.updateSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        fbo.release();
    }

    @Override
    public int onDrawFrame(int texId, int width, int height, float[] transformMatrix) {
        // The texture id from the FBO is returned as the frame to use in place of the raw camera
        // texture.
        return fbo.drawFrame(texId, width, height);
    }

    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {

    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object o) {
        switch (streamingState) {
            case PREPARING:
                stateMessage = "PREPARING：准备进行直播";
                showLoading();
                break;
            case READY:
                stateMessage = "READY：准备完毕";
                // READY marks the camera usable and immediately schedules the push start.
                ready = true;
                showLoading();
                restartStreaming();
                break;
            case CONNECTING:
                showLoading();
                stateMessage = "CONNECTING：连接中......";
                break;
            case STREAMING:
                dismissLoading();
                stateMessage = "STREAMING：开始进行直播";
                break;
            case SHUTDOWN:
                stateMessage = "SHUTDOWN：中断直播";
                // A shutdown triggers an automatic restart instead of ending the broadcast.
                restartStreaming();
                break;
            case IOERROR:
                // A network I/O error lets the host choose between reconnecting and exiting.
                showReconnectDialog();
                stateMessage = "IOERROR：网络异常";
                break;
            case OPEN_CAMERA_FAIL:
                // A camera open failure, an invalid URL and an unauthorized URL all lead to the
                // exit-only dialog.
                showErrorDialog();
                stateMessage = "OPEN_CAMERA_FAIL：直播开启失败";
                break;
            case CAMERA_SWITCHED:
                stateMessage = "切换摄像头......";
                break;
            case TORCH_INFO:
                stateMessage = "开启手电筒......";
                break;
            case DISCONNECTED:
                showLoading();
                stateMessage = "DISCONNECTED：断开链接......";
                break;
            case INVALID_STREAMING_URL:
                showErrorDialog();
                stateMessage = "INVALID_STREAMING_URL：直播地址错误......";
                break;
            case UNAUTHORIZED_STREAMING_URL:
                showErrorDialog();
                stateMessage = "UNAUTHORIZED_STREAMING_URL：直播地址未认证......";
                break;
            case UNKNOWN:
                stateMessage = "UNKNOWN：直播开启失败，未知异常";
                break;
            case CONNECTED:
                stateMessage = "CONNECTED：连接成功......";
                break;
            case SENDING_BUFFER_EMPTY:
                stateMessage = "SENDING_BUFFER_EMPTY：异常";
                break;
            case SENDING_BUFFER_FULL:
                stateMessage = "SENDING_BUFFER_FULL：异常";
                break;
            case AUDIO_RECORDING_FAIL:
                // An audio failure is retried through the same delayed restart path.
                restartStreaming();
                stateMessage = "AUDIO_RECORDING_FAIL：录制异常";
                break;
        }
    }

    private void showReconnectDialog() {
        // Posting to the UI thread lets this be called from state callbacks on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new WMDialog(StreamingPushActivity.this, getString(R.string.live_hint), getString(R.string.live_streaming_error_reconnect))
                        .setItemStrings(new int[]{R.string.live_streaming_reconnect, R.string.live_streaming_exit})
                        .setOnItemClickListener(new WMDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Item 0 is reconnect and any other item exits through finishLive.
                                if (position == 0) {
                                    restartStreaming();
                                } else {
                                    finishLive();
                                }
                            }
                        }).show();
            }
        });
    }

    private void showErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new WMDialog(StreamingPushActivity.this, getString(R.string.live_hint), getString(R.string.live_streaming_error_finish))
                        .setItemStrings(new int[]{R.string.live_streaming_exit})
                        .setOnItemClickListener(new WMDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The dialog has a single item, exit.
                                if (position == 0) {
                                    finishLive();
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * Both loading helpers post to the UI thread because state callbacks call them.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLD();
            }
        });
    }

    private void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLD();
            }
        });
    }

    private void setupStreaming() {
        streamingProfile = new StreamingProfile();
        try {
            // A malformed URL is only logged, and setup goes on with the profile as it stands.
            streamingProfile.setPublishUrl(publishUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Adaptive bitrate and frame-rate control are on, with a preferred encoding size of 960 by
        // 544 and bitrate-priority rate control.
        streamingProfile.setVideoQuality(12)
                .setAudioQuality(11)
                .setPreferredVideoEncodingSize(960, 544)
                .setEncodingSizeLevel(2)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                .setDnsManager(createDnsManager())
                .setAdaptiveBitrateEnable(true)
                .setFpsControllerEnable(true)
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        cameraSetting = new CameraStreamingSetting();
        // The facing comes from cameraId, and the initial filter matches beautyEnabled, so the
        // button and the picture agree from the start.
        cameraSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setCameraFacingId(selectedCameraFacing())
                .setBuiltInFaceBeautyEnabled(true)
                .setResetTouchFocusDelayInMs(3000)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.SMALL)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.5f, 1f, 0.5f))
                .setVideoFilter(beautyEnabled ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);

        microphoneSetting = new MicrophoneStreamingSetting();
        microphoneSetting.setBluetoothSCOEnabled(false);

        AspectFrameLayout previewFrame = (AspectFrameLayout) findViewById(R.id.streaming_alf_preview);
        previewFrame.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        CameraPreviewFrameView cameraPreview = (CameraPreviewFrameView) findViewById(R.id.streaming_camera);
        cameraPreview.setListener(this);
        // Touching the preview hides the keyboard and drops any unsent title edit by restoring
        // title; returning false still lets the preview handle the tap for focus.
        cameraPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DeviceUtils.hideSoftInput(StreamingPushActivity.this);
                titleEdit.clearFocus();
                titleEdit.setText(title);
                return false;
            }
        });

        // The manager is prepared with all three settings before the listeners are attached, and
        // it uses software codecs for both video and audio.
        streamingManager = new MediaStreamingManager(this, previewFrame, cameraPreview, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        streamingManager.setNativeLoggingEnabled(BuildConfigUtil.isDebug());
        streamingManager.prepare(cameraSetting, microphoneSetting, streamingProfile);
        streamingManager.setStreamingStateListener(this);
        streamingManager.setSurfaceTextureCallback(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setStreamStatusCallback(this);
        streamingManager.setStreamingPreviewCallback(this);
        streamingManager.setAudioSourceCallback(this);
        initFocusIndicator();
    }

    private RotateLayout focusIndicatorLayout;

    protected void initFocusIndicator() {
        // The indicator is looked up and handed to the manager only once, on the first call.
        if (focusIndicatorLayout == null) {
            focusIndicatorLayout = (RotateLayout) findViewById(R.id.focus_indicator_rotate_layout);
            streamingManager.setFocusAreaIndicator(focusIndicatorLayout, focusIndicatorLayout.findViewById(R.id.focus_indicator));
        }
    }

    private static DnsManager createDnsManager() {
        // The DNS manager gets three resolvers: DnspodFree, the system resolver and one at a fixed
        // address.
        DnspodFree dnspodFree = new DnspodFree();
        IResolver androidDnsServer = AndroidDnsServer.defaultResolver();
        Resolver resolver = null;
        try {
            resolver = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If building the fixed-address resolver failed, the array holds null in that slot.
        return new DnsManager(NetworkInfo.normal, new IResolver[]{dnspodFree, androidDnsServer, resolver});
    }

    /**
     * Preference order is the third facing, then front, then back.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID defaultCameraFacing() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    private CameraStreamingSetting.CAMERA_FACING_ID selectedCameraFacing() {
        // Back and front ordinals map to their enums; any other value maps to the third facing.
        if (cameraId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        } else if (cameraId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key asks for confirmation instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showFinishDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showFinishDialog() {
        new WMDialog(this, getString(R.string.live_hint), getString(R.string.live_streaming_finish_alert))
                .setItemStrings(new int[]{R.string.live_streaming_finish_yes, R.string.live_streaming_finish_no})
                .setOnItemClickListener(new WMDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            finishLive();
                        }
                    }
                }).show();
    }

    private void finishLive() {
        // The screen closes only after the server confirms the end of the live session; on error a
        // toast is shown and the broadcast stays open.
        liveApi.finishLive(channelId).enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int what, Object response, GMResponse rawResponse) {
                finish();
            }

            @Override
            public void onError(int what, int code, String message) {
                ToastUtils.show(message);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the camera and sets a new enter time for the next leave event.
        streamingManager.resume();
        enterTime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing ready and every pending control message stops a queued start or switch from
        // running while the manager is paused.
        ready = false;
        controlHandler.removeCallbacksAndMessages(null);
        streamingManager.pause();
        sendLeaveEvent();
    }

    private void sendLeaveEvent() {
        // Leave time is taken in epoch seconds, like enterTime, so the event carries a matching
        // in/out pair.
        leaveTime = String.valueOf(System.currentTimeMillis() / 1000);
        HashMap<String, Object> param = new HashMap<>();
        param.put("channel_id", channelId);
        param.put("stream_id", streamId);
        param.put("in", enterTime);
        param.put("out", leaveTime);
        param.put("user_type", "host");
        StatisticsSDK.onEvent("broadcast_live_leave", param);
    }

    @Override
    public void onStop() {
        super.onStop();
        // reportLeave here and reportEnter in onStart bracket each visible period on the server.
        stopped = true;
        reportLeave();
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        reportEnter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both handlers are cleared before the manager is destroyed, so no queued start or heart
        // tick runs against released resources.
        controlHandler.removeCallbacksAndMessages(null);
        periscopeHandler.removeCallbacksAndMessages(null);
        streamingManager.destroy();
        danmuView.stopDanmu();
        unregisterReceiver(connectionReceiver);
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer byteBuffer, int i, long l, boolean b) {

    }

    @Override
    public boolean onPreviewFrame(byte[] bytes, int i, int i1, int i2, int i3, long l) {
        return true;
    }

    class Switcher implements Runnable {
        @Override
        public void run() {
            // For example, with two cameras a cameraId of 1 wraps to 0; the result is then mapped
            // to a facing enum, as in selectedCameraFacing.
            cameraId = (cameraId + 1) % CameraStreamingSetting.getNumberOfCameras();
            CameraStreamingSetting.CAMERA_FACING_ID id =
                    cameraId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal() ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK :
                            cameraId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal() ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT : CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
            streamingManager.switchCamera(id);
        }
    }

    // Message 5 drives the floating periscope animation and reschedules itself.
    private Handler periscopeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                if (periscopeLayout != null) {
                    // A negative rate adds no hearts; otherwise rate plus one are added, so a rate
                    // of 2 adds 3.
                    int rt = rate < 0 ? 0 : rate + 1;
                    periscopeLayout.addHeart(rt);
                }
                // The next tick is always scheduled, so the animation runs until onDestroy clears
                // this handler.
                periscopeHandler.sendMessageDelayed(periscopeHandler.obtainMessage(5), nextPeriscopeDelay());
            }
        }
    };

    public void startPeriscopeAnimation() {
        // Each call starts a separate self-rescheduling chain, so calling it twice doubles the
        // tick rate.
        periscopeHandler.sendMessage(periscopeHandler.obtainMessage(5));
    }

    private long nextPeriscopeDelay() {
        long min;
        // A rate of 0 gives 250 to 349 ms, 1 gives 200 to 299 ms, 2 gives 70 to 169 ms, and any
        // other value falls back to 250 to 349 ms.
        switch (rate) {
            case 0:
                min = (250 + random.nextInt(100));
                break;
            case 1:
                min = (200 + random.nextInt(100));
                break;
            case 2:
                min = (70 + random.nextInt(100));
                break;
            default:
                min = (250 + random.nextInt(100));
        }
        return min;
    }
}
