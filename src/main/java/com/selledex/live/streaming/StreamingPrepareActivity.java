/*
 * Sets up a live broadcast before it starts: it runs a camera preview through the streaming SDK's
 * MediaStreamingManager and lets the user switch cameras and toggle the beauty filter. The user
 * enters a title and tags and can pick a hospital and then a welfare item through
 * HospitalWelfareSearchActivity. On start it sends these details, with the cover passed in from
 * the previous screen, to LiveApi.pushLiveInfo. On success it opens StreamingPushActivity with the
 * returned publish URL and channel, plus the current camera index and beauty flag. The manager is
 * built once in setupStreaming, and the activity's resume, pause and destroy calls are forwarded
 * to it.
 */
package com.selledex.live.streaming;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selledex.base.GMActivity;
import com.selledex.live.Constants;
import com.selledex.live.LiveApi;
import com.selledex.live.R;
import com.selledex.live.bean.StreamingPushBean;
import com.selledex.live.streaming.ui.CameraPreviewFrameView;
import com.selledex.live.streaming.ui.SearchTagEditText;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.BuildConfigUtil;
import com.selledex.utils.ToastUtils;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import retrofit2.Call;

public class StreamingPrepareActivity extends GMActivity implements View.OnClickListener {
    private LiveApi liveApi;
    protected MediaStreamingManager streamingManager;

    private AspectFrameLayout previewLayout;
    private CameraPreviewFrameView cameraPreview;
    private ImageView switchCameraButton;
    private ImageView backButton;
    private ImageView beautyButton;
    private EditText titleEdit;
    private SearchTagEditText tagEdit;
    private Button startButton;
    private TextView hospitalText;
    private TextView welfareText;

    /**
     * Holds the ordinal of a CAMERA_FACING_ID rather than a raw device id. switchCamera cycles it
     * and it is handed to StreamingPushActivity as "camera_id".
     */
    private int cameraId; // 当前摄像头索引号
    /**
     * Must agree with the VIDEO_FILTER_BEAUTY filter set in setupStreaming, because the button
     * state and the pushed "need_beauty" flag are both taken from this field.
     */
    private boolean beautyEnabled = true; //美颜默认开
    /**
     * UploadCoverActivity fills this with the server "file" value it got from the upload, and it
     * is sent unchanged as the cover argument of pushLiveInfo.
     */
    private String coverUrl; // 上个界面传入的封面

    /**
     * Both ids stay null until picked and are sent as they are to pushLiveInfo. welfareId is
     * cleared whenever a hospital result comes back.
     */
    private String hospitalId;
    private String hospitalName;
    private String welfareId;
    private String welfareName;

    @Override
    public int loadLayoutId() {
        return R.layout.live_activity_streaming_prepare;
    }

    @Override
    public void initialize() {
        liveApi = RestClient.getInstance().getRetrofit().create(LiveApi.class);
        bindViews();
        setupStreaming();
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        coverUrl = intent.getStringExtra("cover_url");
    }

    private void bindViews() {
        previewLayout = (AspectFrameLayout) findViewById(R.id.streaming_prepare_preview_afl);
        previewLayout.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);

        cameraPreview = (CameraPreviewFrameView) findViewById(R.id.streaming_prepare_preview_camera);
        switchCameraButton = (ImageView) findViewById(R.id.streaming_prepare_img_switch_camera);
        switchCameraButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.streaming_prepare_img_back);
        backButton.setOnClickListener(this);
        beautyButton = (ImageView) findViewById(R.id.streaming_prepare_img_beauty);
        beautyButton.setSelected(beautyEnabled);
        beautyButton.setOnClickListener(this);
        titleEdit = (EditText) findViewById(R.id.streaming_prepare_et_title);
        tagEdit = (SearchTagEditText) findViewById(R.id.streaming_prepare_et_tag);
        startButton = (Button) findViewById(R.id.streaming_prepare_btn_start);
        startButton.setOnClickListener(this);

        hospitalText = (TextView) findViewById(R.id.streaming_prepare_select_hospital);
        welfareText = (TextView) findViewById(R.id.streaming_prepare_select_welfare);
        hospitalText.setOnClickListener(this);
        welfareText.setOnClickListener(this);

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only warns and never truncates. Because this runs after every edit, each
                // keystroke at 20 or more trimmed characters shows the toast again, for example at
                // the 20th and again at the 21st.
                if (editable.toString().trim().length() >= 20){
                    ToastUtils.show(R.string.live_streaming_toast_title_length);
                }
            }
        });
    }

    private void setupStreaming() {
        // Audio is 44.1 kHz at 96 * 1024 = 98,304 bit/s. Video is 30 fps at 1000 * 1024 =
        // 1,024,000 bit/s, and both are packed into the AVProfile used below.
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 1000 * 1024, 48);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);

        StreamingProfile mProfile = new StreamingProfile();
        mProfile.setVideoQuality(11)
                .setAudioQuality(11)
                .setPreferredVideoEncodingSize(960, 544)
                .setEncodingSizeLevel(2)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                .setAVProfile(avProfile)
                .setAdaptiveBitrateEnable(true)
                .setFpsControllerEnable(true)
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        // 优先第三摄像头，其次前置，否则使用后置摄像头
        CameraStreamingSetting.CAMERA_FACING_ID facingId = chooseCameraFacing();
        // Stores the ordinal so that switchCamera can continue the cycle from the facing the
        // preview actually opened with.
        cameraId = facingId.ordinal();

        CameraStreamingSetting setting = new CameraStreamingSetting();
        // The facing is chosen by chooseCameraFacing, and the filter starts as beauty to match
        // beautyEnabled's default.
        setting.setCameraId(0)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setCameraFacingId(facingId)
                .setBuiltInFaceBeautyEnabled(true) // Using sdk built in face beauty algorithm
                .setCameraSourceImproved(true)     // Using another camera source
                .setResetTouchFocusDelayInMs(3000)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.SMALL)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.5f, 0.5f, 0.5f))
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);

        MicrophoneStreamingSetting microphoneSetting = new MicrophoneStreamingSetting();
        microphoneSetting.setBluetoothSCOEnabled(false);

        // Binds the preview container and the camera view to one manager, with software video and
        // audio encoding.
        streamingManager = new MediaStreamingManager(this, previewLayout, cameraPreview, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        // 设置七牛的debug开关
        streamingManager.setNativeLoggingEnabled(BuildConfigUtil.isDebug());
        // Must run before onResume calls resume, which is why initialize sets up streaming
        // immediately after binding views.
        streamingManager.prepare(setting, microphoneSetting, mProfile);
    }

    private void switchCamera() {
        // Moves to the next index and wraps to 0 after the last camera. For example, with two
        // cameras and cameraId 1, ++ gives 2 and 2 % 2 = 0. The index is then matched against the
        // BACK and FRONT ordinals, and any other value maps to CAMERA_FACING_3RD.
        cameraId = ++cameraId % CameraStreamingSetting.getNumberOfCameras();
        CameraStreamingSetting.CAMERA_FACING_ID facingId = (cameraId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal() ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK : (cameraId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal() ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT : CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD));
        streamingManager.switchCamera(facingId);
    }

    /**
     * Prefers a third camera, then the front one, and falls back to the back camera when neither
     * is reported.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID chooseCameraFacing() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    /**
     * Keeps the flag, the button's selected state and the live video filter in step. The flag is
     * also forwarded to the push screen.
     */
    private void toggleBeauty() {
        beautyEnabled = !beautyEnabled;
        beautyButton.setSelected(beautyEnabled);
        streamingManager.setVideoFilterType(beautyEnabled ?
                CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY
                : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
    }

    /**
     * An empty trimmed title and empty tags show the same toast. Tags come from the tag field's
     * tags string rather than its text.
     */
    private void checkAndPublish() {
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title))
        {
            ToastUtils.show(R.string.live_prepare_toast_title_or_tag_null);
            return;
        }

        String tags = tagEdit.tags;
        if (TextUtils.isEmpty(tags))
        {
            ToastUtils.show(R.string.live_prepare_toast_title_or_tag_null);
            return;
        }

        requestPublish();
    }

    /**
     * Reads the title and tags again at send time. The loading indicator shown here is dismissed
     * in onComplete, whether the request succeeds or fails.
     */
    private void requestPublish() {
        showLD();

        String title = titleEdit.getText().toString().trim();
        String tags = tagEdit.tags;
        Call call = liveApi.pushLiveInfo(title, coverUrl, tags, hospitalId, welfareId);
        call.enqueue(new BusinessCallback(0) {
            @Override
            public void onSuccess(int code, Object obj, GMResponse getResponse) {
                // The callback's object is cast directly to StreamingPushBean, whose url and
                // channel become the push screen's "pub_url" and "channel_id".
                StreamingPushBean bean = (StreamingPushBean) obj;
                Intent intent = new Intent(StreamingPrepareActivity.this, StreamingPushActivity.class);
                intent.putExtra("pub_url", bean.url);
                intent.putExtra("channel_id", bean.channel);
                intent.putExtra("camera_id", cameraId);
                intent.putExtra("need_beauty", beautyEnabled);
                startActivity(intent);
                // RESULT_OK tells UploadCoverActivity, which started this screen with request
                // 1003, to finish as well.
                setResult(RESULT_OK);
                finishDelayed();
            }

            @Override
            public void onError(int code, int errorCode, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onComplete(int code, Call call) {
                super.onComplete(code, call);
                dismissLD();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.streaming_prepare_img_switch_camera) {
            switchCamera();
        } else if (v.getId() == R.id.streaming_prepare_img_back) {
            finish();
        } else if (v.getId() == R.id.streaming_prepare_img_beauty) {
            toggleBeauty();
        } else if (v.getId() == R.id.streaming_prepare_btn_start) {
            checkAndPublish();
        } else if (v.getId() == R.id.streaming_prepare_select_hospital){
            // Request 1002 searches hospitals (search type 0), and 1003 below searches welfare
            // items (search type 1).
            startActivityForResult(new Intent(this, HospitalWelfareSearchActivity.class)
                    .putExtra(Constants.searchTypeKey, 0), 1002);
        } else if (v.getId() == R.id.streaming_prepare_select_welfare){
            Intent intent = new Intent(this, HospitalWelfareSearchActivity.class);
            intent.putExtra(Constants.searchTypeKey, 1);
            // Passes the selected hospital so the welfare search has the chosen hospital id. It is
            // null if no hospital was picked.
            intent.putExtra("hospital_id", hospitalId);
            startActivityForResult(intent, 1003);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled search leaves the current hospital and welfare choices untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode){
            case 1002:
                hospitalId = data.getStringExtra("hospital_id");
                hospitalName = data.getStringExtra("hospital_name");
                // Any earlier welfare id is dropped so it cannot be sent with a different
                // hospital. An empty hospital name resets the hint and hides the welfare picker.
                welfareId = null;
                if (TextUtils.isEmpty(hospitalName)){
                    hospitalText.setText(R.string.live_prepare_search_hospital_hint);
                    welfareText.setVisibility(View.GONE);
                }else{
                    hospitalText.setText(hospitalName);

                    welfareName = "";
                    welfareText.setText(R.string.live_prepare_search_welfare_hint);
                    welfareText.setVisibility(View.VISIBLE);
                }
                break;
            case 1003:
                welfareId = data.getStringExtra("welfare_id");
                welfareName = data.getStringExtra("welfare_name");
                if (TextUtils.isEmpty(welfareName)){
                    welfareText.setText(R.string.live_prepare_search_welfare_hint);
                }else{
                    welfareText.setText(welfareName);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle so the camera preview is held only while this screen is in front,
        // and is released on destroy.
        streamingManager.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        streamingManager.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        streamingManager.destroy();
    }
}
