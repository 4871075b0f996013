/*
 * Runs a rear-camera skin-texture capture screen with live positioning cues. onResume opens the
 * camera and, after a short delay, queues one reusable buffer, so onPreviewFrame receives frames
 * one at a time. Each frame goes to a worker thread for native face detection. On the UI thread,
 * the face's width and bounds choose a spoken or vibrated cue, and then the buffer is queued again
 * for the next frame. Once a good position has been cued, the next cue restarts the camera instead
 * of playing. A picture reported by the CameraView callback is rotated, saved on a lazily started
 * background looper, and passed to a 3D-scanning activity. An OK result from that activity shows a
 * retry dialog chosen by its error code.
 */
package com.selledex.alpha.face.view;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.selledex.networking.core.MyHashCodeFileNameGenerator;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.manager.InitHelper;
import com.selledex.alpha.camera.CameraHideView;
import com.selledex.alpha.camera.CameraView;
import com.selledex.alpha.camera.size.AspectRatio;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.bean.Face;
import com.selledex.alpha.face.bean.TutorialBean;
import com.selledex.alpha.utils.AudioMngHelper;
import com.selledex.alpha.utils.ThreadUtil;
import com.selledex.alpha.utils.ToastNewUtils;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.StorageUtils;
import com.selledex.utils.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FaceScanSkinTextureActivity extends BaseActivity implements Camera.PreviewCallback {

    private Vibrator vibrator;

    @Override
    public void intentWithActionView(Uri data) {
        super.intentWithActionView(data);
    }

    /**
     * Reads the optional error text from the caller. While it is non-empty, it is toasted on every
     * onResume and again on every camera open.
     */
    @Override
    public void intentWithNormal(Intent bundle) {
        super.intentWithNormal(bundle);
        errorMessage = bundle.getStringExtra(errorMsgExtra);
    }

    @Override
    public int loadLayoutId(){
        return R.layout.activity_face_skin_scan;
    }

    @Bind(R.id.camera_flip_lottie_view)
    LottieAnimationView cameraFlipLottieView;
    @Bind(R.id.face_camera_view)
    CameraView cameraView;//相机视图的容器
    @Bind(R.id.face_location_cover)
    ImageView faceLocationCover;
    @Bind(R.id.switch_sound)
    ToggleButton switchSound;
    @Bind(R.id.sound_pop_iv)
    ImageView sound_pop_iv;
    @Bind(R.id.camera_hide_view)
    CameraHideView cameraHideView;
    @Bind(R.id.iv_sound)
    ImageView soundIv;
    @Bind(R.id.guide_tv)
    TextView guideTv;
    @Bind(R.id.face_skin_tutorial)
    TextView tutorialTv;
    @Bind(R.id.face_skin_tutorial_pro)
    TextView tutorialProTv;
    private AudioMngHelper audioHelper;

    private int savedVolume;
    private boolean pageVisible, isFaceAligned;
    private int screenHeight;
    private MediaPlayer mediaPlayer;
    private boolean isCameraRestarting;
    private Handler backgroundHandler;
    /**
     * Preview callback 使用的buffer
     */
    private byte[] previewBuffer = new byte[9 * 1024 * 1024];
    //相机预览的大小
    private Camera.Size previewSize;
    /**
     * isStopped and isDetecting are written on the UI thread and read by the detection worker,
     * which is why they are volatile.
     */
    private volatile boolean isStopped = false;
    private volatile boolean isDetecting;
    private volatile boolean isDestroyed;
    /**
     * Set from the 3D-scan result and read by showGuideDialog(2). A value of 0 falls through to
     * the default error message.
     */
    private int errorCode = 0;
    private String errorMessage;
    public static String errorMsgExtra="error_msg";

    @Override
    public void initialize() {
        // Set first because every statistics helper sends PAGE_NAME with its event.
        PAGE_NAME = "test_skin_type";
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initSoundSwitch();

        screenHeight = DeviceUtils.getScreenHeight();

        showGuid();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The flip animation plays first. Its end listener then swaps it for the face outline,
        // which setFaceGuideVisible keeps hidden while the animation is still visible.
        cameraFlipLottieView.setVisibility(View.VISIBLE);
        cameraFlipLottieView.playAnimation();
        cameraFlipLottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cameraFlipLottieView.setVisibility(View.GONE);
                faceLocationCover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Called on each onResume before cameraView.start(). The callback is added again each time
     * because stopPreviewCallback removes it. The aspect ratio is deferred with post until layout
     * has measured the view, because getTargetAspectRatio divides the measured height by the
     * screen width.
     */
    private void setupCamera(){
        cameraView.addCallback(cameraCallback);
        cameraView.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        cameraView.setFlash(1);

        cameraView.post(new Runnable() {
            @Override
            public void run() {
                // Before layout this height is 0, and onCameraOpened applies a ratio only once it
                // is positive.
                cameraHeight = cameraView.getMeasuredHeight();
                try {
                    cameraView.setAspectRatio(getTargetAspectRatio());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isSoundEnabled = true;

    /**
     * 初始化声音开关
     */
    private void initSoundSwitch() {
        // The choice is stored under face_skin_voice with a default of on, and applySoundSwitch
        // writes it back on every toggle.
        isSoundEnabled = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("face_skin_voice", true);
        audioHelper = new AudioMngHelper(this);
        switchSound.setChecked(isSoundEnabled);
        // setChecked runs before the listener is attached, so restoring the saved value neither
        // logs a click nor rewrites the cache.
        switchSound.setOnCheckedChangeListener(this::applySoundSwitch);
    }

    /**
     * Turning sound off switches the hint to the vibration text, because playGuideSound then
     * vibrates on a good position instead of playing audio. Any cue that is currently playing is
     * stopped at once.
     */
    private void applySoundSwitch(CompoundButton buttonView, boolean isChecked) {
        soundIv.setImageResource(isChecked ? R.drawable.icon_sound_on : R.drawable.icon_sound_off);
        isSoundEnabled = isChecked;
        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("face_skin_voice", isSoundEnabled).commit();
        guideTv.setText(isChecked ? R.string.face_skin_camera_hint : R.string.face_skin_camera_vibrator_hint);
        trackButtonClick(isChecked ? "open_voice" : "close_voice");
        if (!isSoundEnabled && mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * True while a guide dialog is up. onCameraOpened skips its opening voice cue in that case,
     * and the dialog's confirm button plays the cue on close instead.
     */
    boolean dialogShowing = false;

    /**
     * The dialog appears only while the cached flag is unset. The flag is committed before the
     * dialog shows, so leaving mid-dialog does not bring it back. On later visits the sound pop-up
     * hint is hidden.
     */
    private void showGuid() {
        boolean hasShow = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("face_skin_guide_pop", false);
        if(!hasShow){
            CacheManager.getCache(Constants.CACHE_NAME).putBoolean("face_skin_guide_pop",true).commit();
            //第一次打开
            showGuideDialog(1);
            trackReminderView();
        }else{
            sound_pop_iv.setVisibility(View.GONE);
        }

    }

    /**
     * Type 1 is the first-run prompt, which reveals the second message line. Type 2 is the retry
     * prompt after a failed 3D scan, with text chosen from errorCode. Both buttons clear
     * dialogShowing and dismiss the dialog, and the cancel button opens the basic tutorial.
     */
    private void showGuideDialog(final int type) {
        dialogShowing = true;

        View view = View.inflate(mContext, R.layout.layout_alert_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setCancelable(false);
        builder.setView(view).create();
        final AlertDialog dialog = builder.show();

        TextView tvMessage = (TextView) view.findViewById(R.id.message_text);
        View tvMessage2 = view.findViewById(R.id.message_text_2);
        TextView tvConfirm = (TextView) view.findViewById(R.id.dialog_confirm_tv);
        if(type==1) {
            //第一次进来
            tvMessage2.setVisibility(View.VISIBLE);
            tvConfirm.setText(R.string.start_detect);
            tvConfirm.setTextColor(getResources().getColor(R.color.black));
        }else if(type==2){
            //处理出了问题
            String errorContent;
            // Codes 2001 to 2003 fill the shared hint template with their own reason. For example,
            // 2002 formats face_skin_error_hint with face_skin_error_2002. Any other code,
            // including 0, uses face_skin_error_default.
            switch (errorCode) {
                case 2001:
                    errorContent = String.format(getString(R.string.face_skin_error_hint),getString(R.string.face_skin_error_2001));
                    break;
                case 2002:
                    errorContent = String.format(getString(R.string.face_skin_error_hint),getString(R.string.face_skin_error_2002));
                    break;
                case 2003:
                    errorContent = String.format(getString(R.string.face_skin_error_hint),getString(R.string.face_skin_error_2003));
                    break;
                default:
                    errorContent = getString(R.string.face_skin_error_default);
                    break;
             }
            tvMessage.setText(errorContent);
            tvMessage.setGravity(Gravity.CENTER);
            tvConfirm.setText(R.string.again);
            tvConfirm.setTextColor(getResources().getColor(R.color.black));
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm plays the gaze-camera cue. playGuideSound ignores it while another cue
                // is playing or the camera is restarting.
                playGuideSound(R.raw.gaze_camera);
                if (type == 1) {
                    trackReminderClick("start_test");
                    sound_pop_iv.setVisibility(View.VISIBLE);
                }
                dialogShowing = false;
                dialog.dismiss();

            }
        });

        TextView tvCancel = (TextView) view.findViewById(R.id.dialog_cancel_tv);
        tvCancel.setText(R.string.face_skin_tutorial);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTutorial(false);
                if (type == 1) {
                    trackReminderClick("check_course");
                    // In the cancel branch the pop-up hint appears 500 ms after the tap, whereas
                    // confirm shows it immediately.
                    sound_pop_iv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sound_pop_iv.setVisibility(View.VISIBLE);
                        }
                    }, 500L);
                }
                dialogShowing = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Measured height of cameraView in pixels. It stays 0 until the post in setupCamera has run.
     */
    private int cameraHeight = 0;
    /**
     * Added in setupCamera and removed in stopPreviewCallback, so it only receives events between
     * a resume and the next stop or picture.
     */
    private CameraView.Callback cameraCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            if (!dialogShowing) {
                playGuideSound(R.raw.gaze_camera);
            }

            if(!TextUtils.isEmpty(errorMessage)){
               ToastNewUtils.showToast(errorMessage);
            }

            // Reapplies the ratio once cameraHeight is known, since the camera may open either
            // before or after the post in setupCamera runs.
            if (cameraHeight > 0) {
                try {
                    cameraView.setAspectRatio(getTargetAspectRatio());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {

        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data, Camera camera) {
            // A front-camera picture is saved flipped vertically (flippedY). A back-camera
            // picture, the facing that setupCamera selects, is saved without a flip.
            boolean mirror = cameraView.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT;
            saveCapturedImage(data, false, mirror);

            cameraView.post(new Runnable() {
                @Override
                public void run() {
                    stopPreviewCallback();
                }
            });
            // Clearing this keeps playGuideSound from restarting the camera again on the next cue.
            isFaceAligned = false;
            ThreadUtil.runOnUiThread(this::hideGuide);
            // The tutorial links stay disabled until the next onResume makes them clickable again.
            tutorialTv.setClickable(false);
            tutorialProTv.setClickable(false);

        }

        private void hideGuide() {
            setFaceGuideVisible(false);
        }
    };

    /**
     * 将拍照得到的帧数据保存成照片
     */
    private void saveCapturedImage(final byte[] data,
                                   final boolean flippedX, final boolean flippedY) {
        // Decoding, rotating and writing all run on the background looper, off the UI thread. The
        // file name is hashed from a random prefix of 0 to 999, a fixed tag and the current time.
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                File file = new File(StorageUtils.picDir, new MyHashCodeFileNameGenerator().generate(
                        new Random().nextInt(1000) + "face_skin_scan_image_file" + System.currentTimeMillis()));
                OutputStream os = null;
                try {
                    os = new FileOutputStream(file);
                    Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // EXIF orientation is read from a second stream over the same bytes, because
                    // decodeByteArray does not apply it. For example, ORIENTATION_ROTATE_90 turns
                    // a 4000x3000 JPEG into a 3000x4000 bitmap.
                    int rotate = getExifRotation(new ByteArrayInputStream(data));
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotate);
                    if (flippedX) {
                        matrix.postScale(-1, 1);
                    }
                    if (flippedY) {
                        // postScale is applied after setRotate, so the flip happens on the already
                        // rotated image.
                        matrix.postScale(1, -1);
                    }
                    Bitmap rotatedImage = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, true);
                    if (rotatedImage != null) {
                        // Quality 100 keeps compression loss minimal. The scan screen is opened
                        // only after the stream has been flushed and closed, so it reads a
                        // complete file.
                        rotatedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        realImage.recycle();

                        os.flush();
                        os.close();
                        // Setting os to null tells the finally block that the stream is already
                        // closed.
                        os = null;
                        // 照片保存成功后，启动人脸3D扫描
                        openFace3DScanning(file.getAbsolutePath());
                    }
                } catch (IOException e) {
                    // On an IOException the picture error toast is shown and no scan is started.
                    ToastUtils.show(R.string.choose_picture_err);
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }


    /**
     * Maps the orientation tag to degrees: 90, 180 or 270 for the three plain rotations. A normal
     * or missing tag, a mirrored orientation, or unreadable data all give 0.
     */
    public static int getExifRotation(InputStream picture) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(picture);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Chooses the supported ratio whose width over height is closest to the view height over the
     * screen width. Example: a 1600 px tall view on a 1080 px wide screen gives 1.481. Against 4:3
     * (difference -0.148) and 16:9 (difference 0.296), it picks 4:3. An exact match ends the loop,
     * and null is returned when no ratios are offered.
     */
    private AspectRatio getTargetAspectRatio() {
        //取与相机视图宽高比最接近的相机支持比例
        float expRatio = cameraHeight * 1.0f / DeviceUtils.getScreenWidth();
        float closeRatio = 0;
        AspectRatio closeAspectRatio = null;
        for (AspectRatio aspectRatio : cameraView.getSupportedAspectRatios()) {
            float ratio = aspectRatio.getWidth() * 1.0f / aspectRatio.getHeight() - expRatio;
            if (ratio == 0) {
                closeAspectRatio = aspectRatio;
                break;
            } else if (closeRatio == 0 || Math.abs(ratio) < Math.abs(closeRatio)) {
                closeRatio = ratio;
                closeAspectRatio = aspectRatio;
            }
        }
        return closeAspectRatio;
    }

    /**
     * 1000 ms after the save, the scan screen is opened for a result with the picture path. The
     * result returns to onActivityResult under REQUEST_CODE_SCAN_3D.
     */
    private void openFace3DScanning(String picturePath) {
        getBackgroundHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(FaceScanSkinTextureActivity.this, Face3DScanningActivity.class);
                intent.putExtra("path_face_3d_pic", picturePath);
                intent.putExtra("model_create_from_scan", 1);
                FaceScanSkinTextureActivity.this.startActivityForResult(intent, REQUEST_CODE_SCAN_3D);
            }
        }, 1000);
    }

    private static final int REQUEST_CODE_SCAN_3D = 1001;

    /**
     * Starts one HandlerThread named background on first use and reuses it afterwards. onDestroy
     * quits its looper and clears the handler.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    /**
     * When showing, the outline stays hidden while the flip animation is visible, because the
     * animation's end listener reveals it. When hiding, INVISIBLE keeps the space the views take
     * in the layout.
     */
    private void setFaceGuideVisible(boolean visible) {
        if (visible) {
            if (cameraFlipLottieView.getVisibility() != View.VISIBLE) {
                faceLocationCover.setVisibility(View.VISIBLE);
            }
            guideTv.setVisibility(View.VISIBLE);
        } else {
            faceLocationCover.setVisibility(View.INVISIBLE);
            guideTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 播放引导音
     */
    private void playGuideSound(int res) {
        if ((mediaPlayer != null && mediaPlayer.isPlaying()) || isCameraRestarting) {
            return;
        }

        if (isFaceAligned && cameraView != null) {
            isCameraRestarting = true;
            cameraView.restartCamera();
            return;
        }
        if (R.raw.appropriate == res) {
            isFaceAligned = true;
            if (!isSoundEnabled) {
                vibrator.vibrate(300);
            }
        }
        if (isSoundEnabled) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, res);
            mediaPlayer.start();
        }
    }

    /**
     * Resets the per-session flags, then sets up and starts the camera. The preview callback is
     * attached 200 ms later, because startPreviewCallback does nothing while cameraImpl or its
     * camera is still null. The current volume is saved, raised to 60 percent when sound is on,
     * and restored in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        isStopped = false;
        isCameraRestarting = false;
        isDetecting = false;
        setFaceGuideVisible(true);
        setupCamera();

        tutorialTv.setClickable(true);
        tutorialProTv.setClickable(true);
        try {
            cameraView.start();
        } catch (Exception  e) {
            e.printStackTrace();
        }
        cameraView.postDelayed(this::startPreviewCallback, 200);

        if(!TextUtils.isEmpty(errorMessage)){
            ToastUtils.show(errorMessage);
        }
        savedVolume = audioHelper.getVolumePercent();
        if (isSoundEnabled) {
            audioHelper.setVolumePercent(60);
        }
    }

    /**
     * The buffer is queued before setPreviewCallbackWithBuffer so the camera has somewhere to
     * write. With no buffer queued, the callback receives no frames.
     */
    private void startPreviewCallback() {
        if (cameraView.cameraImpl != null && cameraView.cameraImpl.camera != null) {
            cameraView.cameraImpl.camera.addCallbackBuffer(previewBuffer);
            cameraView.cameraImpl.camera.setPreviewCallbackWithBuffer(FaceScanSkinTextureActivity.this);
        }
    }

    /**
     * Removes cameraCallback and stops the camera. Exceptions are printed and swallowed, so both
     * onStop and the picture path carry on.
     */
    private void stopPreviewCallback() {
        try {
            cameraView.removeCallback(cameraCallback);
            cameraView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the three views given click listeners by the view binder. The basic tutorial opens a
     * local screen, while the pro tutorial first fetches its link.
     */
    @OnClick({R.id.face_skin_tutorial, R.id.titlebar_back_iv, R.id.face_skin_tutorial_pro})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back_iv:
                trackButtonClick("return");
                finish();
                break;
            case R.id.face_skin_tutorial:
                openTutorial(false);
                trackButtonClick("check_course");
                break;
            case R.id.face_skin_tutorial_pro:
                openTutorial(true);
                trackButtonClick("advance_course");
                break;
        }
    }

    /**
     * Every finger lift hides the sound pop-up hint before child views see the event. The event is
     * still passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            sound_pop_iv.setVisibility(View.INVISIBLE);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The pro branch asks the API for the tutorial and opens its url through ACTION_VIEW. The
     * error callback is empty, so a failed request leaves the user on this screen.
     */
    private void openTutorial(boolean isPro) {
        if (isPro) {
            ApiService.getApi().getSkinTutorial()
                    .enqueue(new BusinessCallback<TutorialBean>(0) {
                        @Override
                        public void onSuccess(int i, TutorialBean tutorialBean, GMResponse<TutorialBean> gmResponse) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tutorialBean.url)));
                        }

                        @Override
                        public void onError(int i, int i1, String s) {

                        }
                    });
        } else {
            startActivity(new Intent(FaceScanSkinTextureActivity.this, FaceSkinTutorialActivity.class));
        }
    }

    /**
     * isDetecting allows only one frame at a time into detection. The buffer is queued again on
     * the UI thread after the result is handled, and only while not stopped, so frames stop
     * arriving once onStop sets isStopped.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        if (isDetecting || isStopped) {
            return;
        }

        isDetecting = true;

        // 将较耗时的操作放到后台线程执行
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 顺便缓存预览大小
                    if (previewSize == null) {
                        // The preview size is read from the camera only for the first frame and
                        // then reused for all later frames.
                        previewSize = camera.getParameters().getPreviewSize();
                    }

                    // The native detector receives the raw frame, the preview size, the view size,
                    // a fixed 600.0F and whether the image is mirrored. Only the first face
                    // returned is used.
                    List<Face> faces = InitHelper.nativeLib.detectFaces(
                            data,
                            previewSize.width,
                            previewSize.height,
                            cameraView.getWidth(),
                            cameraView.getHeight()
                            , 600.0F, cameraView.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT);

                    if (faces != null && faces.size() > 0) {
                        // 检测到人脸
                        final Rect newRect = faces.get(0).rect;
                        // 检查人脸是否位于预览区域（位于上下左右四个边）
                        final int cameraViewWidth = DeviceUtils.getScreenWidth();
                        // The width is compared with the screen width. On a 1080 px screen, a
                        // width below 594 px asks to come nearer, and above 918 px asks to move
                        // back. Otherwise the face must lie strictly inside 0..1080 horizontally
                        // and 0..screenHeight vertically to get the appropriate cue. If it does
                        // not, no cue plays and isFaceAligned is left unchanged.
                        final int faceWidth = newRect.right - newRect.left;

                        FaceScanSkinTextureActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (faceWidth < cameraViewWidth * 0.55) {
                                    // 人脸宽度小于预览窗口宽度的0.55倍
                                    playGuideSound(R.raw.nearly);
                                    isFaceAligned = false;
                                } else if (faceWidth > cameraViewWidth * 0.85) {
                                    // 人脸宽度大于预览窗口宽度的0.85倍
                                    playGuideSound(R.raw.far);
                                    isFaceAligned = false;
                                } else if (newRect.left > 0 && newRect.right < cameraViewWidth) {
                                    if (newRect.top > 0 && newRect.bottom < screenHeight) {
                                        /*
                                         * 人脸在位置上满足要求
                                         */
                                        playGuideSound(R.raw.appropriate);
                                    }
                                }
                                // Cleared on the UI thread after the cue, so analysis of the next
                                // frame begins only after this frame's sound decision.
                                isDetecting = false;

                                // 预览仍在进行，需要继续请求下一帧的数据
                                if (!isStopped) {
                                    camera.addCallbackBuffer(previewBuffer);
                                }
                            }
                        });
                    } else {
                        // With no face in view, an earlier good position no longer counts.
                        isDetecting = false;
                        isFaceAligned = false;

                        FaceScanSkinTextureActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 预览仍在进行，需要继续请求下一帧的数据
                                if (!isStopped) {
                                    camera.addCallbackBuffer(previewBuffer);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isDetecting = false;
                    isFaceAligned = false;
                }
            }
        });

    }

    /**
     * isStopped stops any frame still in analysis from re-queuing the buffer, and
     * stopPreviewCallback closes the camera. The volume saved in onResume is restored.
     */
    @Override
    public void onStop() {
        super.onStop();
        pageVisible = false;
        isStopped = true;
        isFaceAligned = false;
        isCameraRestarting = false;
        stopPreviewCallback();

        audioHelper.setVolumePercent(savedVolume);
    }

    /**
     * From API 18 on, quitSafely lets messages that are already due finish and drops any delayed
     * ones that are still pending. Older versions use quit, which drops everything pending.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 标记当前页面生命周期已结束，并停止后台线程
        isDestroyed = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (backgroundHandler != null) {

            if(Build.VERSION.SDK_INT>=18){
                backgroundHandler.getLooper().quitSafely();
            }else {
                backgroundHandler.getLooper().quit();
            }
            backgroundHandler = null;
        }
    }

    /**
     * Each tracker sends PAGE_NAME with its event, and the two reminder trackers also add
     * popup_name reminder.
     */
    private void trackButtonClick(String button_name) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("button_name", button_name);
        StatisticsSDK.onEvent("on_click_button", map);
    }

    private void trackReminderView() {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("popup_name", "reminder");
        StatisticsSDK.onEvent("popup_view", map);
    }

    private void trackReminderClick(String button_name) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", PAGE_NAME);
        map.put("popup_name", "reminder");
        map.put("button_name", button_name);
        StatisticsSDK.onEvent("on_click_button", map);
    }

    /**
     * Only an OK result for REQUEST_CODE_SCAN_3D shows the retry dialog. A missing error_code
     * reads as 0, which selects the default message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN_3D) {
                errorCode = data.getIntExtra("error_code", 0);
                showGuideDialog(2);
            }
        }
    }
}
