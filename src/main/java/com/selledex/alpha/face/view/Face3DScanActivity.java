/*
 * Runs a guided head scan. A head scanner previews the camera into a TextureView and reports face
 * position, head pose and turn hints through the listener methods. Once the face is reported
 * ready, a 1.5 s TimeToScan countdown starts; when it finishes it starts the real scan, hides the
 * header action and corner frame, shrinks the preview and sets scanTimedOut, after which position
 * reports are ignored. Turn hints then switch on left and right angle tracking in the
 * FaceIdAnimView. onCaptured sends the picture either to Face3DScanningActivity or to an upload
 * service followed by CreateUniqueMainActivity, depending on the KYC flag.
 */
package com.selledex.alpha.face.view;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.alpha.face.service.KycUploadService;
import com.selledex.alpha.personal.ui.CreateUniqueMainActivity;
import com.selledex.alpha.view.FaceIdAnimView;
import com.lorratro.u2dscanlib.Unre2DCamera;
import com.lorratro.u2dscanlib.Unre2DEnums;
import com.lorratro.u2dscanlib.Unre2DHeadScanner;
import com.lorratro.u2dscanlib.Unre2DHeadScannerListener;
import com.lorratro.u2dscanlib.Unre2DSessionData;

import pl.droidsonroids.gif.GifImageView;

public class Face3DScanActivity extends BaseActivity implements View.OnClickListener, Unre2DHeadScannerListener {
    /**
     * Stays null without a session id or camera permission. Every use outside TimeToScan checks
     * for null.
     */
    public Unre2DHeadScanner headScanner;
    @Bind(R.id.header_back_iv)
    public ImageView mHeaderBack;
    @Bind(R.id.header_end_tv)
    public TextView mHeaderEnd;
    @Bind(R.id.face_3d_camera)
    public TextureView mFace3DCamera;
    @Bind(R.id.face_id_anim_view)
    public FaceIdAnimView mFaceIdAnimView;
    @Bind(R.id.face_scan_notice_tv)
    public TextView mFaceScanBottomNoticeTv;
    @Bind(R.id.face_scan_center_notice_tv)
    public TextView mFaceScanCenterNoticeTv;
    @Bind(R.id.face_scan_corners_rl)
    public RelativeLayout mFaceScanCornersRl;
    @Bind(R.id.gif_face_process)
    public GifImageView mGifFaceProcess;
    private String sessionId;
    private Unre2DSessionData sessionData;
    /**
     * Set by the first left or right turn hint and never cleared; onPoseUpdate ignores poses until
     * one of them is set.
     */
    private boolean leftTurnDone = false;
    private boolean rightTurnDone = false;
    /**
     * Becomes true when the countdown finishes, which freezes position handling. onPause resets
     * it, so the ready wait starts over after a resume.
     */
    private boolean scanTimedOut = false;
    /**
     * Largest pan seen on each side since the matching hint; both values only grow.
     */
    private float leftMaxAngle, rightMaxAngle;
    private Fitting fitting;
    private String kycFlag;
    private TimeToScan scanTimer;
    /**
     * Last position shown to the user. It is used to skip repeated reports and to notice when the
     * ready state is left.
     */
    private Unre2DEnums.U2DHeadTrackingFacePosition facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceNotFound;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_face_3d_scan;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "face_aim";
        mHeaderEnd.setText(getResources().getString(R.string.using_tutorials));
        // onFinish fires 1.5 s after start; the 1 s ticks do nothing.
        scanTimer = new TimeToScan(1500, 1000);
        setupCameraLayout(false);
        setupClickListeners();
    }

    /**
     * Each call adds another layout listener, so after the scan starts both the unscaled and the
     * scaled listener run on every later layout.
     */
    protected void setupCameraLayout(boolean forScanning) {
        mFace3DCamera.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            applyCameraTransform(forScanning, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }

    private void applyCameraTransform(boolean forScanning, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        // A 1080 × 1920 view gives 1.78, which lies inside 1.75..1.79 and keeps the default
        // transform. A 1080 × 2340 view gives 2.17 and gets corrected.
        float ratio = (float) height / width;

        // fix camera view
        if (ratio > 1.79 || ratio < 1.75) {
            Matrix matrix = new Matrix();
            // Shifts the preview up by a fifth of its height, 468 px for a 2340 px view. While
            // scanning, it is also shrunk to 75% around the centre.
            matrix.postTranslate(0, -height / 5f);
            if (forScanning) {
                matrix.postScale(.75f, .75f, width / 2, height / 2);
            }

            mFace3DCamera.setTransform(matrix);
        }
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // Without the fitting extra, sessionId stays null and startScan never creates a scanner.
        fitting = (Fitting) intent.getSerializableExtra("init_data_extra");
        kycFlag = intent.getStringExtra("need_exe_all_kyc");
        if (fitting != null) {
            sessionId = fitting.id;
        }
    }

    private void startScan() {
        // The session and scanner are created on the first resume with a session id and camera
        // permission; later resumes reuse them.
        if (headScanner == null && !TextUtils.isEmpty(sessionId)) {
            if (sessionData == null) {
                sessionData = new Unre2DSessionData(this, sessionId);
            }
            boolean canScan = true;
            // Runtime permission checks apply only from API 23. On older versions canScan stays
            // true.
            if (Build.VERSION.SDK_INT >= 23) {
                canScan = sessionData.checkPermission(this);
            }
            // Without permission headScanner stays null and the calls below are skipped.
            if (canScan) {
                Unre2DCamera camera = new Unre2DCamera(this);
                headScanner = new Unre2DHeadScanner(sessionData, camera);
            }
        }
        if (headScanner != null) {
            // Preview, callbacks and tracking are set on every resume, because onPause stops the
            // scan and releases the listener.
            headScanner.setPreview(mFace3DCamera);
            headScanner.setCallback(this, this);
            headScanner.startTracking();
        }
    }


    private void setupClickListeners() {
        mHeaderBack.setOnClickListener(this);
        mHeaderEnd.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // startScan may not have created the scanner, for example without a session id.
        if (headScanner != null) {
            headScanner.stopScan();
            headScanner.releaseListener();
        }
        scanTimedOut = false;
        facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceNotFound;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headScanner != null) {
            headScanner.release();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back_iv:
                // Opens CreateUniqueMainActivity unless the flag is exe_all, then closes this
                // screen.
                goToCreateUnique();
                finish();
                break;
            case R.id.header_end_tv:
                Intent intent = new Intent(this, ScanGuideActivity.class);
                intent.putExtra("", true);
                intent.putExtra("need_exe_all_kyc", kycFlag);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCaptureEnabled(boolean enabled) {

    }

    @Override
    public void onCountdown(int secs) {

    }

    /**
     * Works only until the scan starts. Entering the ready state shows the hold-still notice and
     * starts the countdown once. Any other position cancels a running countdown, and a position
     * equal to the last one is skipped.
     */
    @Override
    public void onFacePosition(Unre2DEnums.U2DHeadTrackingFacePosition facePosition) {
        if (!scanTimedOut) {
            if (facePosition == Unre2DEnums.U2DHeadTrackingFacePosition.TrackingReadyToScan) {
                if (this.facePosition != Unre2DEnums.U2DHeadTrackingFacePosition.TrackingReadyToScan) {
                    this.facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingReadyToScan;
                    showNotice(R.string.face_please_keep);
                    scanTimer.start();
                }
            } else {
                // The face must stay ready for the full 1.5 s. For example, ready then too far
                // cancels the countdown, and going back to ready restarts it from zero.
                if (this.facePosition == Unre2DEnums.U2DHeadTrackingFacePosition.TrackingReadyToScan) {
                    scanTimer.cancel();
                }
                if (facePosition == this.facePosition) {
                    return;
                }
                // A not-frontal face gets the same text as a missing one. A value with no case
                // changes neither the stored position nor the text.
                switch (facePosition) {
                    case TrackingFaceTooFar:
                        this.facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceTooFar;
                        showNotice(R.string.closer_to_the_screen);
                        break;
                    case TrackingFaceNotFound:
                        this.facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceNotFound;
                        showNotice(R.string.can_not_find_face);
                        break;
                    case TrackingFaceTooClose:
                        this.facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceTooClose;
                        showNotice(R.string.keep_away_from_the_screen);
                        break;
                    case TrackingFaceNotFrontal:
                        this.facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceNotFrontal;
                        showNotice(R.string.can_not_find_face);
                        break;
                    case TrackingFaceNotCentered:
                        this.facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceNotCentered;
                        showNotice(R.string.face_not_in_center);
                        break;
                }
            }
        }
    }

    /**
     * 中间显示的文本
     */
    private void showNotice(int textId) {
        mFaceIdAnimView.reset();
        mFaceScanCenterNoticeTv.setVisibility(View.VISIBLE);
        mFaceScanCenterNoticeTv.setText(getString(textId));
    }

    @Override
    public void onPoseUpdate(float pan, float tilt, float roll) {
        // Positive pan counts toward the left side, but only while the left hint has come and the
        // right one has not. Zero or negative pan counts toward the right side once its hint has
        // come, using the absolute value.
        if (rightTurnDone || leftTurnDone) {
            if (pan > 0) {
                if (leftTurnDone && !rightTurnDone) {
                    // The view changes only on a new maximum, scaled by 180. For example, pan 0.5
                    // shows 90, and anything past 0.6 (108) hides the GIF and completes the view.
                    leftMaxAngle = Math.max(leftMaxAngle, pan);
                    if (pan == leftMaxAngle) {
                        mFaceIdAnimView.setLeftAngle(leftMaxAngle * 180);
                        if (leftMaxAngle > .6f) {
                            hideScanProgress();
                        }
                    }
                }
            } else {
                // Mirrors the left side using the absolute pan. For example, pan -0.7 gives a
                // maximum of 0.7, shown as 126, which is past the threshold.
                if (rightTurnDone) {
                    rightMaxAngle = Math.max(rightMaxAngle, Math.abs(pan));
                    if (Math.abs(pan) == rightMaxAngle) {
                        mFaceIdAnimView.setRightAngle(rightMaxAngle * 180);
                        if (rightMaxAngle > .6f) {
                            hideScanProgress();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onHint(Unre2DEnums.U2DHeadScanHint hint) {
        switch (hint) {
            case ScanHintTurnHeadLeft:
                // The bottom text is set on every left hint, but the reset and the GIF happen only
                // on the first one.
                mFaceScanBottomNoticeTv.setText(getText(R.string.slow_turn_header));
                if (!leftTurnDone) {
                    mFaceIdAnimView.reset();
                    mGifFaceProcess.setVisibility(View.VISIBLE);
                }
                leftTurnDone = true;
                break;
            case ScanHintTurnHeadRight:
                // The first right hint switches the GIF to the right-turn image. From then on,
                // onPoseUpdate stops tracking the left side.
                if (!rightTurnDone) {
                    mFaceIdAnimView.reset();
                    mGifFaceProcess.setVisibility(View.VISIBLE);
                    mGifFaceProcess.setImageResource(R.drawable.icon_face_process_right);
                }
                rightTurnDone = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onCaptured(String path) {
        dismissLD();
        // With exe_all the path goes to Face3DScanningActivity; otherwise the upload service gets
        // it and CreateUniqueMainActivity opens. This screen closes in both cases.
        if (TextUtils.equals("exe_all", kycFlag)) {
            Intent intent = new Intent(this, Face3DScanningActivity.class);
            intent.putExtra("path_face_3d_pic", path);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, KycUploadService.class);
            intent.putExtra(KycUploadService.IMAGE_URL_EXTRA, path);
            startService(intent);
            goToCreateUnique();
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then CreateUniqueMainActivity opens unless the
        // flag is exe_all.
        super.onBackPressed();
        goToCreateUnique();
    }

    private void goToCreateUnique() {
        if (!TextUtils.equals("exe_all", kycFlag)) {
            Intent intent = new Intent(this, CreateUniqueMainActivity.class);
            startActivity(intent);
        }
    }

    private void animateTransparentArea() {
        // ObjectAnimator drives the view's transparentAreaRadius property through its setter, from
        // startRadius to endRadius over 200 ms.
        ObjectAnimator shutOffAnimator = ObjectAnimator.ofFloat(mFaceIdAnimView, "transparentAreaRadius", mFaceIdAnimView.startRadius, mFaceIdAnimView.endRadius);
        shutOffAnimator.setDuration(200);
        shutOffAnimator.start();
    }

    private void hideScanProgress() {
        // Can run once per side, each time a turn passes the 0.6 threshold.
        mGifFaceProcess.setVisibility(View.GONE);
        mFaceIdAnimView.complete();
    }

    class TimeToScan extends CountDownTimer {
        public TimeToScan(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            mFaceIdAnimView.complete();
            headScanner.startScan();
            mHeaderEnd.setVisibility(View.GONE);
            mFaceScanCornersRl.setVisibility(View.GONE);
            mHeaderEnd.setVisibility(View.GONE);
            animateTransparentArea();
            // Adds the 75% transform for the scan phase. It takes effect when the camera view is
            // next laid out.
            setupCameraLayout(true);
            // From here on onFacePosition ignores reports until onPause clears the flag.
            scanTimedOut = true;
        }

    }

}
