/*
 * Runs the face-scan screen: it starts head tracking on a camera preview, guides the user until
 * the face is placed, then starts the scan and follows the head turns until an image is captured.
 * The scanner is created by startScanner on resume once a fitting id is known, stopped on pause
 * and released on destroy. onFacePosition shows a notice on each position change and starts a 1.5
 * second TimeToScan when the face is ready. If the face stays ready, the timer's onFinish sets
 * scanReady, starts the scan and logs how long notices were shown. onHint and onPoseUpdate then
 * draw the left and right arcs, and onCaptured passes the image on to DealPicService.
 */
package com.selledex.alpha.face.view;

import android.animation.ObjectAnimator;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.event.LiveDataWrapper;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.alpha.face.controller.FittingAndImgTokenVm;
import com.selledex.alpha.face.service.DealPicService;
import com.selledex.alpha.view.FaceIdAnimView;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.lorratro.u2dscanlib.Unre2DCamera;
import com.lorratro.u2dscanlib.Unre2DEnums;
import com.lorratro.u2dscanlib.Unre2DHeadScanner;
import com.lorratro.u2dscanlib.Unre2DHeadScannerListener;
import com.lorratro.u2dscanlib.Unre2DSessionData;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class ScanProcessOneActivity extends BaseActivity implements Unre2DHeadScannerListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.txv_camera)
    TextureView txvCamera;
    @Bind(R.id.view_show_scan)
    FaceIdAnimView mViewShowScan;
    @Bind(R.id.face_scan_center_notice_tv)
    TextView faceScanCenterNoticeTv;
    @Bind(R.id.face_scan_corners_rl)
    RelativeLayout faceScanCornersRl;
    @Bind(R.id.tv_notice_guide)
    TextView mTvNoticeGuide;
    @Bind(R.id.gif_face_process)
    GifImageView gifFaceProcess;
    @Bind(R.id.tv_right_title)
    TextView tvRightTitle;
    @Bind(R.id.view7)
    View view7;
    /**
     * Created at most once, in startScanner, and reused across resumes; it stays null while
     * fittingId is empty or, on M and above, while the session check fails.
     */
    public Unre2DHeadScanner headScanner;
    /**
     * Empty by default; startScanner does nothing while it is empty or null, so scanning needs a
     * fitting with an id in the intent.
     */
    public String fittingId = "";
    public Fitting fitting;
    private Unre2DSessionData sessionData;
    private TimeToScan scanTimer;
    /**
     * True once scanning has begun, from the timer's onFinish or the first left-turn hint; while
     * true, onFacePosition ignores updates and onPoseUpdate samples yaw. onResume sets it back to
     * false.
     */
    private boolean scanReady = false;
    /**
     * The turn flags are set by onHint and nothing in this class clears them.
     */
    private boolean leftTurnStarted = false;
    private boolean rightTurnStarted = false;
    private boolean holdStillHinted = false;
    /**
     * Running maximum of the yaw magnitude seen in each direction, from which the arc angles are
     * drawn.
     */
    private float leftProgress;
    private float rightProgress;
    /**
     * Last position acted on, used to skip repeats and to detect leaving the ready state. It
     * starts as TrackingFaceNotFound, so an initial not-found update shows no notice.
     */
    private Unre2DEnums.U2DHeadTrackingFacePosition facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceNotFound;
    /**
     * Time of the first notice since the last pause; 0 means no notice yet, and onFinish then logs
     * a time of "0".
     */
    private long noticeStartTime = 0;
    private long scanEndTime = 0;
    private ViewModel viewModel;
    /**
     * Null until the token LiveData delivers a result without error; onCaptured passes it on as it
     * is.
     */
    private String scanToken;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_scan_process_one_image;
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // If the extra is missing, fitting stays null and fittingId stays empty, so the scanner is
        // never started.
        fitting = (Fitting) getIntent().getSerializableExtra("init_data_extra");
        if (fitting != null) {
            fittingId = fitting.id;
        }
    }


    @Override
    public void onCountdown(int i) {
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initialize() {
        PAGE_NAME = "face_aim";
        // Registers the preview transform without the 75% scale; onFinish later adds a second
        // listener with scaling, and both stay registered.
        addLayoutListener(false);
        // 1500 ms in total with a 1000 ms tick; onTick is empty, so only onFinish matters, 1.5 s
        // after start.
        scanTimer = new TimeToScan(1500, 1000);
        viewModel = ViewModelProviders.of(this).get(FittingAndImgTokenVm.class);
        ((FittingAndImgTokenVm) viewModel).loadTokenLiveData().observe(this, this::onTokenLoaded);

    }

    private void onTokenLoaded(LiveDataWrapper<String> wrapper) {
        // Failed results are ignored and scanToken keeps its previous value.
        if (wrapper.error == null) {
            scanToken = wrapper.data;
        }
    }

    /**
     * Needs fittingId. It creates the session and scanner only once, but on every call it
     * reattaches the preview and callback and restarts tracking, so a resume after a pause reuses
     * the existing scanner.
     */
    private void startScanner() {
        if (!TextUtils.isEmpty(fittingId)) {
            if (headScanner == null) {
                if (sessionData == null) {
                    sessionData = new Unre2DSessionData(this, fittingId);
                }
                // Below M the scanner is created without the session's permission check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and above the scanner is created only when this session check passes;
                    // otherwise headScanner stays null and the calls below are skipped.
                    if (sessionData.checkPermission(this)) {
                        Unre2DCamera camera = new Unre2DCamera(this);
                        headScanner = new Unre2DHeadScanner(sessionData, camera);
                    }
                } else {
                    Unre2DCamera camera = new Unre2DCamera(this);
                    headScanner = new Unre2DHeadScanner(sessionData, camera);
                }
            }
            if (headScanner != null) {
                headScanner.setPreview(txvCamera);
                headScanner.setCallback(this, this);
                headScanner.startTracking();
            }

        }
    }

    /**
     * Each call adds another listener to the preview; none are removed.
     */
    protected void addLayoutListener(boolean isShowScan) {
        txvCamera.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            updateCameraTransform(isShowScan, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }

    /**
     * Takes the height-to-width ratio of the new bounds and only acts when it falls outside 1.75
     * to 1.79. For 1080 by 1920 the ratio is about 1.777, so no transform is set and any earlier
     * one stays. For 1080 by 2280 it is about 2.11, so the preview is moved up by 456 px. A zero
     * width with a positive height gives an infinite ratio and is transformed; zero by zero gives
     * NaN, which fails both tests and sets nothing.
     */
    private void updateCameraTransform(boolean isShowScan, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int hight = bottom - top;
        double wb = (float) hight / width;
        //1920/1080=1.7777   ；    2280/1080=2.1111
        if (wb > 1.79 || wb < 1.75) {
            Matrix mx = new Matrix();
            // Scaling is applied after the shift and around the view centre, so with isShowScan
            // the upward shift also shrinks to 75%.
            mx.postTranslate(0, -hight / 5f);
            if (isShowScan) {
                // width / 2 and hight / 2 are integer divisions before they become the float
                // pivot.
                mx.postScale(0.75f, 0.75f, width / 2, hight / 2);
            }
            txvCamera.setTransform(mx);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_right_title})
    public void onViewClicked(View view) {
        // Both buttons log an on_click_button event with the page name; back closes this screen,
        // while the guide opens on top of it without finishing.
        switch (view.getId()) {
            case R.id.iv_back:
                Map<String, Object> back = new HashMap<>();
                back.put("page_name", PAGE_NAME);
                back.put("button_name", "return");
                StatisticsSDK.onEvent("on_click_button", back);
                finish();
                break;
            case R.id.tv_right_title:
                Map<String, Object> map = new HashMap<>();
                map.put("page_name", PAGE_NAME);
                map.put("button_name", "use_course");
                StatisticsSDK.onEvent("on_click_button", map);
                startActivity(new Intent(this, ScanGuideActivity.class));
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onResume() {
        super.onResume();
        // Cleared on each resume so position notices and the countdown work again; startScanner
        // then restarts tracking.
        scanReady = false;
        startScanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reset so the logged time counts from the first notice after resuming; cancelling the
        // timer stops onFinish from starting a scan while paused.
        noticeStartTime = 0;
        scanTimer.cancel();
        // headScanner is null-checked here, as in onDestroy.
        if (headScanner != null) {
            // The scanner is stopped but kept; the next startScanner sets its callback again.
            headScanner.stopScan();
            headScanner.releaseListener();
        }
    }

    @Override
    public void onDestroy() {
        //如果之前没有开始3D探测，则这部没办法释放。
        super.onDestroy();
        // headScanner is null when the scanner was never created.
        if (headScanner != null) {
            headScanner.release();
        }
    }

    @Override
    public void onFacePosition(Unre2DEnums.U2DHeadTrackingFacePosition faceStatus) {
        //判断当前页面是否还存在
        if (isDestroyed()) {
            return;
        }
        //扫描开始后，取消人脸状态监听
        if (scanReady) {
            return;
        }
        // The notice and the countdown start only on the change into the ready state, so repeated
        // ready updates do not restart the 1.5 s count.
        if (faceStatus == Unre2DEnums.U2DHeadTrackingFacePosition.TrackingReadyToScan) {
            if (facePosition != Unre2DEnums.U2DHeadTrackingFacePosition.TrackingReadyToScan) {
                facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingReadyToScan;
                showNotice(R.string.face_please_keep);
                scanTimer.start();
            }
        } else {
            // Leaving the ready state cancels the countdown, so the scan starts only if the face
            // stays ready for the full 1.5 s.
            if (facePosition == Unre2DEnums.U2DHeadTrackingFacePosition.TrackingReadyToScan) {
                scanTimer.cancel();
            }
            //如果人脸角度频繁跳到同一位置，则忽略
            if (faceStatus == facePosition) {
                return;
            }
            // The last three cases share one message but each stores its own position, so moving
            // between them shows the notice again.
            switch (faceStatus) {
                case TrackingFaceTooFar:
                    facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceTooFar;
                    showNotice(R.string.closer_to_the_screen);
                    break;
                case TrackingFaceTooClose:
                    facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceTooClose;
                    showNotice(R.string.keep_away_from_the_screen);
                    break;
                case TrackingFaceNotCentered:
                    facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceNotCentered;
                    showNotice(R.string.face_not_in_center);
                    break;
                case TrackingFaceNotFound:
                    facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceNotFound;
                    showNotice(R.string.can_not_find_face);
                    break;
                case TrackingNotAvailable:
                    facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingNotAvailable;
                    showNotice(R.string.can_not_find_face);
                    break;
                case TrackingFaceNotFrontal:
                    facePosition = Unre2DEnums.U2DHeadTrackingFacePosition.TrackingFaceNotFrontal;
                    showNotice(R.string.can_not_find_face);
                    break;
                default:
                    break;
            }
        }
    }

    private void showNotice(int messageId) {
        // Resets the arc view, records only the first notice time since it was last zeroed, then
        // shows the message.
        mViewShowScan.reset();
        if (noticeStartTime == 0) {
            noticeStartTime = System.currentTimeMillis();
        }
        faceScanCenterNoticeTv.setVisibility(View.VISIBLE);
        faceScanCenterNoticeTv.setText(getString(messageId));
    }

    @Override
    public void onPoseUpdate(float yawfl, float pitchfl, float rollfl) {
        // Samples only after the scan has begun and at least one turn hint has arrived. Positive
        // yaw feeds the left arc and zero or negative yaw feeds the right, at progress times 180:
        // yaw 0.4 gives setLeftAngle(72), and above 0.6 (108) the turn hint is hidden.
        boolean sample = scanReady && (rightTurnStarted || leftTurnStarted);
        if (sample) {
            if (yawfl > 0) {
                // Left progress stops updating once the right turn has started; right progress
                // does not depend on the left flag.
                if (leftTurnStarted && !rightTurnStarted) {
                    leftProgress = Math.max(leftProgress, yawfl);
                    // The arc is redrawn only when this sample matches the new maximum, so turning
                    // back never shrinks it.
                    if (yawfl == leftProgress) {
                        mViewShowScan.setLeftAngle(leftProgress * 180);
                        if (leftProgress > 0.6f) {
                            hideTurnHint();
                        }
                    }
                }
            } else {
                if (rightTurnStarted) {
                    rightProgress = Math.max(rightProgress, Math.abs(yawfl));
                    if (Math.abs(yawfl) == rightProgress) {
                        mViewShowScan.setRightAngle(rightProgress * 180);
                        if (rightProgress > 0.6f) {
                            hideTurnHint();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onHint(Unre2DEnums.U2DHeadScanHint u2DHeadScanHint) {
        // The first hint of each kind resets the arc, shows the turn animation and reports the
        // turn once: "2" for left, "3" for right, "1" for hold still. The left hint also sets
        // scanReady.
        switch (u2DHeadScanHint) {
            case ScanHintTurnHeadLeft:
                if (!leftTurnStarted) {
                    mViewShowScan.reset();
                    gifFaceProcess.setVisibility(View.VISIBLE);
                    reportTurnStatus("2");
                }
                leftTurnStarted = true;
                scanReady = true;
                break;
            case ScanHintTurnHeadRight:
                if (!rightTurnStarted) {
                    mViewShowScan.reset();
                    gifFaceProcess.setVisibility(View.VISIBLE);
                    // Only the right turn swaps the animation image; the left turn keeps whatever
                    // image the view already shows.
                    gifFaceProcess.setImageResource(R.drawable.icon_face_process_right);
                    reportTurnStatus("3");
                }
                rightTurnStarted = true;
                break;
            case ScanHintHoldStill:
                if (!holdStillHinted) {
                    reportTurnStatus("1");
                    holdStillHinted = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCaptured(String s) {
        // s is passed as the image path. The service gets it with the fitting id and token, then
        // the model creation screen opens and this one closes.
        Intent intent = new Intent(this, DealPicService.class);
        intent.putExtra(DealPicService.EXTRA_IMAGE_PATH, s);
        intent.putExtra(DealPicService.EXTRA_FITTING_ID, fittingId);
        intent.putExtra(DealPicService.EXTRA_IMG_TOKEN, scanToken);
        startService(intent);
        Intent intent1 = new Intent();
        intent1.putExtra("model_create_from_scan", "form_scan");
        intent1.setClass(this, ModelCreateProcessActivity.class);
        startActivity(intent1);
        finish();
    }

    @Override
    public void onCaptureEnabled(boolean enabled) {
        // Tracking is restarted whatever the value of enabled.
        headScanner.startTracking();
    }

    public void reportTurnStatus(String turnType) {
        Map<String, Object> map = new HashMap<>();
        map.put("turn_type", turnType);
        // Logs a start_turn_status event carrying the turn code.
        StatisticsSDK.onEvent("start_turn_status", map);
    }

    /**
     * Inner class so that onFinish can use the activity's fields and views directly.
     */
    class TimeToScan extends CountDownTimer {
        public TimeToScan(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            animateScanArea();
            faceScanCornersRl.setVisibility(View.GONE);
            // scanReady is set before startScan, so face position updates are ignored from then
            // on.
            scanReady = true;
            headScanner.startScan();
            mTvNoticeGuide.setText(getText(R.string.slow_turn_header));
            mTvNoticeGuide.setTextSize(20);
            // Adds a second layout listener that also scales the preview to 75% on later layout
            // changes.
            addLayoutListener(true);
            tvRightTitle.setVisibility(View.GONE);
            mViewShowScan.reset();
            scanEndTime = System.currentTimeMillis();
            Map<String, Object> objectMap = new HashMap<>();
            if (noticeStartTime != 0) {
                // Milliseconds become seconds with one decimal, for example 10000 to 13270 gives
                // "3.3".
                float timeDifference = (float) (scanEndTime - noticeStartTime) / 1000;
                DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                String record_time = decimalFormat.format(timeDifference);
                objectMap.put("time", record_time);
            } else {
                objectMap.put("time", "0");
            }
            StatisticsSDK.onEvent("record_time", objectMap);
        }
    }

    public void hideTurnHint() {
        // Hides the turn animation and resets the arc view; onPoseUpdate calls it whenever a new
        // maximum passes 0.6.
        gifFaceProcess.setVisibility(View.GONE);
        mViewShowScan.reset();
    }

    //改变圆弧扫描区域的半径
    private void animateScanArea() {
        // ObjectAnimator drives the transparentAreaRadius property by its setter, from startRadius
        // to 36% of the screen width (388.8 on a 1080 px screen) over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mViewShowScan, "transparentAreaRadius", mViewShowScan.startRadius, (float) (DeviceUtils.getScreenWidth() * 0.36));
        animator.setDuration(200);
        animator.start();
    }
}
