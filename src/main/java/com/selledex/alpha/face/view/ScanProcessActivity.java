/*
 * Runs a head scan in two stages: a front stage where the scanner tracks the face's distance, and
 * a turn stage where the user turns left, right and back. initialize reads the Fitting from the
 * intent, builds the two-page pager, requests an upload token, preloads the voice prompts and
 * starts tracking. The scanner's listener callbacks then update the fragments and play prompts.
 * startTurnStage shows the second page and starts the scan, and onCaptured hands the image to a
 * background service, then closes the screen after a delay. Pause detaches the scanner listener
 * and resume attaches it again.
 */
package com.selledex.alpha.face.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.util.Preconditions;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.view.TouchDisableViewPager;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.adapter.ScanFacePagerAdapter;
import com.selledex.alpha.face.bean.Fitting;
import com.selledex.alpha.face.contract.ScanProcessContract;
import com.selledex.alpha.face.presenter.ScanProcessPresenter;
import com.selledex.alpha.face.service.DealPicService;
import com.selledex.alpha.face.view.fragment.ScanPlayVideoFragment;
import com.selledex.alpha.face.view.fragment.ScanProcessFragment;
import com.selledex.alpha.face.view.fragment.ScanProcessTurnFragment;
import com.selledex.alpha.home.postbbs.bean.TypeToken;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ScreenUtils;
import com.lorratro.u2dscanlib.Unre2DCamera;
import com.lorratro.u2dscanlib.Unre2DEnums;
import com.lorratro.u2dscanlib.Unre2DHeadScanner;
import com.lorratro.u2dscanlib.Unre2DHeadScannerListener;
import com.lorratro.u2dscanlib.Unre2DSessionData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * 扫描流程界面，包括对正面照和侧面照的扫描
 */
public class ScanProcessActivity extends BaseActivity implements ScanProcessContract.View, Unre2DHeadScannerListener {

    @Bind(R.id.titlebarNormal_iv_leftBtn)
    ImageView titlebarNormalIvLeftBtn;
    @Bind(R.id.titlebarNormal_tv_title)
    TextView titlebarNormalTvTitle;
    @Bind(R.id.titlebarNormal_tv_rightText)
    TextView titlebarNormalTvRightText;
    @Bind(R.id.ns_view_pager)
    TouchDisableViewPager nsViewPager;

    /**
     * Assigned in initialize, and replaced whenever setPresenter is called.
     */
    private ScanProcessContract.Presenter presenter;

    /**
     * Page order matters: index 0 is the front scan fragment and index 1 is the turn fragment,
     * which the setCurrentItem(0) and setCurrentItem(1) calls rely on.
     */
    private List<BaseFragment> fragments;

    private ScanProcessFragment scanFragment;
    private ScanProcessTurnFragment turnFragment;

    private String tutorialUrl;

    private Unre2DSessionData sessionData;

    /**
     * Stays null when the permission check fails or the device is below API 23; onPause, onResume
     * and onDestroy check for null before using it.
     */
    public Unre2DHeadScanner headScanner;

    public String fittingId;

    private Fitting fitting;

    /**
     * Filled asynchronously by fetchToken; if that request fails or has not returned when
     * onCaptured runs, the service receives null.
     */
    public String scanToken;

    public SoundPool soundPool;
    /**
     * Maps prompt keys (the constants below, plus the literal 5) to the sound ids that
     * SoundPool.load returns; every play and stop call looks its sound up here.
     */
    public HashMap<Integer, Integer> soundIds;

    /**
     * Together these limit the turn-stage prompts: each side's turn hint fires once until it is
     * reset, and the back-to-middle hint is rate-limited through lastTurnHintTime.
     */
    private long lastTurnHintTime = 0;
    private boolean leftTurnHinted = false;
    private boolean rightTurnHinted = false;
    /**
     * Set only when onPause really stopped a scanner, so onResume reattaches the listener only
     * after such a stop.
     */
    private boolean scannerPaused = false;

    // 记录声音开关状态
    public boolean soundEnabled = true;
    /**
     * Used only as keys into soundIds.
     */
    private static final int FACE_TOO_CLOSE = 2;
    private static final int FACE_TOO_FAR = 3;
    private static final int FACE_LEFT_FRONT = 9;
    private static final int LEFT_TURN_1 = 4;
    private static final int RIGHT_TURN_1 = 6;
    private static final int COMPLETED = 8;
    private static final int HOLD_STILL = 10;

    private int finishMessage = 679;
    /**
     * Closes the activity when the delayed finish message arrives; clearing all pending messages
     * first drops any second finish message still queued.
     */
    @SuppressLint("HandlerLeak")
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == finishMessage) {
                finishHandler.removeCallbacksAndMessages(null);
                finish();
            }
        }
    };
    ScanPlayVideoFragment videoFragment;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_scanprocess;
    }

    /**
     * Order matters here: the Fitting must be read before its id is cached and passed to the
     * session, and both fragments must exist before the adapter is set, because the scanner
     * callbacks reach into them.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initialize() {
        presenter = new ScanProcessPresenter(this);
        presenter.start();
        fragments = new ArrayList<>();
        fitting = (Fitting) getIntent().getSerializableExtra("INIT_DATA_EXTRA");

        tutorialUrl = fitting.tutorial_url;
        fittingId = fitting.id;
        // Stores the fitting id in the named cache under the key face_fitting_id.
        CacheManager.getCache(Constants.CACHE_NAME).put("face_fitting_id", fittingId);

        scanFragment = new ScanProcessFragment();
        turnFragment = new ScanProcessTurnFragment();

        fragments.add(scanFragment);
        fragments.add(turnFragment);

        nsViewPager.setAdapter(new ScanFacePagerAdapter(getSupportFragmentManager(), fragments));

        // 设置Titlebar
        titlebarNormalTvRightText.setVisibility(View.VISIBLE);
        // The bounds must be set by hand, because setCompoundDrawables does not apply intrinsic
        // bounds the way setCompoundDrawablesWithIntrinsicBounds does.
        Drawable drawableNormal = getResources().getDrawable(R.drawable.icon_video_tutorial);
        drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(), drawableNormal.getMinimumHeight());
        titlebarNormalTvRightText.setCompoundDrawables(drawableNormal, null, null, null);
        titlebarNormalTvRightText.setTextColor(getResources().getColor(R.color.black));
        titlebarNormalTvRightText.setText(getResources().getString(R.string.scan_tutorial));
        titlebarNormalTvRightText.setCompoundDrawablePadding(ScreenUtils.dipToPixelsRounded(5.0F));
        titlebarNormalTvTitle.setText(getResources().getString(R.string.scan_simulation));

        fetchToken();

        // The pool allows one stream at a time, so starting a new prompt while another is playing
        // stops the older one and prompts never overlap.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
        soundIds = new HashMap<>();
        // 脸太近时提示离远一点，脸太远时提示靠近一点
        soundIds.put(FACE_TOO_CLOSE, soundPool.load(
                this, R.raw.shotting_far, 1));
        soundIds.put(FACE_TOO_FAR, soundPool.load(
                this, R.raw.shotting_close, 1));
        soundIds.put(LEFT_TURN_1, soundPool.load(
                this, R.raw.shotting_left_first, 1));
        soundIds.put(5, soundPool.load(
                this, R.raw.shotting_left_second, 1));
        soundIds.put(RIGHT_TURN_1, soundPool.load(
                this, R.raw.shotting_right_first, 1));
        soundIds.put(COMPLETED, soundPool.load(
                this, R.raw.shotting_complete, 1));
        soundIds.put(FACE_LEFT_FRONT, soundPool.load(
                this, R.raw.shotting_left_front, 1));
        soundIds.put(HOLD_STILL, soundPool.load(
                this, R.raw.shotting_turn_stab, 1));

        // Tracking starts only when the session's permission check passes and the device runs API
        // 23 or newer; otherwise no scanner callbacks arrive.
        sessionData = new Unre2DSessionData(this, fittingId);
        if (sessionData.checkPermission(this)) {
            Unre2DCamera camera = new Unre2DCamera(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                headScanner = new Unre2DHeadScanner(sessionData, camera);
                headScanner.setCallback(this, this);

                headScanner.startTracking();
            }
        }
    }


    @SuppressLint("RestrictedApi")
    @Override
    public void setPresenter(ScanProcessContract.Presenter presenter) {
        // checkNotNull throws on a null presenter, so this setter never stores null.
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @OnClick({R.id.titlebarNormal_iv_leftBtn, R.id.titlebarNormal_tv_rightText})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebarNormal_iv_leftBtn:
                finish();
                break;
            case R.id.titlebarNormal_tv_rightText:
                showVideoPlayer();
                break;
        }
    }

    /**
     * Reuses a dialog fragment already registered under the tag rather than adding a second one; a
     * new instance is built with the tutorial URL from the Fitting.
     */
    private void showVideoPlayer() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("ScanPlayVideoFragment");
        if (f == null) {
            videoFragment = ScanPlayVideoFragment.newInstance(
                    tutorialUrl);
        } else {
            videoFragment = (ScanPlayVideoFragment) f;

        }
        videoFragment.show(getSupportFragmentManager(), "ScanPlayVideoFragment");
    }


    /**
     * Stops any distance prompt left over from the front stage, shows the turn page, passes the
     * current sound switch to the turn fragment, and only then starts the scan that produces pose
     * and hint callbacks.
     */
    public void startTurnStage() {
        soundPool.stop(soundIds.get(FACE_TOO_CLOSE));
        soundPool.stop(soundIds.get(FACE_TOO_FAR));
        nsViewPager.setCurrentItem(1);
        turnFragment.setVocalState(soundEnabled);

        headScanner.startScan();
    }

    // 扫描状态回调，不做处理
    @Override
    public void onCountdown(int i) {

    }

    /**
     * Time of the last distance prompt; onFacePosition stays silent for 2000 ms after it.
     */
    private long lastFaceWarningTime = 0;

    // 人脸位置回调
    @Override
    public void onFacePosition(Unre2DEnums.U2DHeadTrackingFacePosition status) {
        if (isDestroyed()) {
            return;
        }
        // Ready-to-scan enables the scan state; every other position disables it first and then
        // may play a prompt.
        if (status == Unre2DEnums.U2DHeadTrackingFacePosition.TrackingReadyToScan) {
            scanFragment.setScanState(true);
        } else {
            scanFragment.setScanState(false);
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Example: a prompt played at t=10000 blocks new ones until t=12000. The timestamp
            // changes only when a sound plays, so positions other than too close or too far never
            // reset it.
            if (currentTime - lastFaceWarningTime < 2000) return;

            // The front stage is gated by the scan fragment's own voice switch, not by
            // soundEnabled.
            if (scanFragment.voiceEnabled) {
                switch (status) {
                    case TrackingFaceTooClose:
                        soundPool.play(soundIds.get(FACE_TOO_CLOSE), 1, 1, 1, 0, 1f);
                        lastFaceWarningTime = currentTime;
                        break;
                    case TrackingFaceTooFar:
                        soundPool.play(soundIds.get(FACE_TOO_FAR), 1, 1, 1, 0, 1f);
                        lastFaceWarningTime = currentTime;
                        break;
                }
            }
        }
    }

    // 扫描进度回调
    @Override
    public void onPoseUpdate(float v, float v1, float v2) {
        if (isDestroyed()) {
            return;
        }
        // Only the first pose value drives the turn fragment's progress indicator; the other two
        // are not used.
        turnFragment.sacnProcessIndicat.setProcess(v);
    }

    @Override
    public void onCaptureEnabled(boolean enabled) {
        // Tracking is restarted on every capture-enabled change, whatever the flag's value.
        headScanner.startTracking();
    }

    // 扫描提示回调
    @Override
    public void onHint(Unre2DEnums.U2DHeadScanHint hint) {
        if (isDestroyed()) {
            return;
        }
        switch (hint) {
            case ScanHintTurnHeadLeft:
                // The flag is set and the camera nudged before the sound check, so when sound is
                // muted the view still turns but the guide text and prompt are skipped; return
                // leaves the whole method.
                if (!leftTurnHinted) {
                    leftTurnHinted = true;
                    turnFragment.rotateCamera(-0.02f);

                    if (!soundEnabled) return;
                    turnFragment.setGuideText(getResources().getString(R.string.scan_turn_left));
                    soundPool.play(soundIds.get(LEFT_TURN_1), 1, 1, 1, 0, 1f);
                }
                break;
            case ScanHintHoldStill:
                if (!soundEnabled) return;
                soundPool.play(soundIds.get(HOLD_STILL), 1, 1, 1, 0, 1f);
                break;
            case ScanHintTurnHeadRight:
                if (!rightTurnHinted) {
                    rightTurnHinted = true;
                    turnFragment.rotateCamera(0.02f);

                    if (!soundEnabled) return;
                    turnFragment.setGuideText(getResources().getString(R.string.scan_turn_right));
                    soundPool.play(soundIds.get(RIGHT_TURN_1), 1, 1, 1, 0, 1f);
                }
                break;
            case ScanHintTurnHeadToTheMiddle:
                // Acts at most once every 4000 ms. For example, hints at t=0, t=3000 and t=4500
                // act at 0 and 4500 only, and the first hint always passes because the time starts
                // at 0. After a right-turn hint it rotates back by -0.02 and clears
                // rightTurnHinted so a later right hint fires again; otherwise it rotates by
                // +0.02, and leftTurnHinted stays set.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastTurnHintTime > 4000) {
                    if (rightTurnHinted) {
                        turnFragment.rotateCamera(-0.02f);
                        rightTurnHinted = false;
                    } else {
                        turnFragment.rotateCamera(0.02f);
                    }
                    lastTurnHintTime = currentTime;

                    if (!soundEnabled) return;
                    turnFragment.setGuideText(getResources().getString(R.string.scan_turn_back));
                    soundPool.play(soundIds.get(FACE_LEFT_FRONT), 1, 1, 1, 0, 1f);
                }
                break;
            case ScanHintCaptureCompleted:
                if (!soundEnabled) return;
                soundPool.play(soundIds.get(COMPLETED), 1, 1, 1, 0, 1f);

                break;
        }
    }

    // 扫描完成回调，交给后台服务处理图片
    @Override
    public void onCaptured(String filePath) {
        // The service receives the path, the fitting id and the upload token; the sound pool is
        // then released and finish is posted 7000 ms later rather than run at once.
        Intent intent = new Intent(this, DealPicService.class);
        intent.putExtra(DealPicService.EXTRA_IMAGE_PATH, filePath);
        intent.putExtra(DealPicService.EXTRA_FITTING_ID, fittingId);
        intent.putExtra(DealPicService.EXTRA_IMG_TOKEN, scanToken);
        startService(intent);

        // 释放声音资源
        soundPool.release();

        // 7秒后关闭界面
        finishHandler.sendEmptyMessageDelayed(finishMessage, 7000);
    }

    public void fetchToken() {
        // 请求一个token
        ApiService.getApi().getUploadToken(3).enqueue(new BusinessCallback<TypeToken>(0) {
            @Override
            public void onSuccess(int postType, TypeToken data, GMResponse response) {
                if (data != null) {
                    scanToken = data.token;
                }
            }

            @Override
            public void onError(int postType, int httpCode, String errorMsg) {
            }

            @Override
            public void onComplete(int action, Call call) {
                super.onComplete(action, call);
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the scanner when the screen leaves the foreground. headScanner is null when it
        // was never created.
        if (headScanner != null) {
            headScanner.stopScan();
            // Detaching the listener stops callbacks while the screen is paused, so onResume must
            // call setCallback again before it calls startTracking.
            headScanner.releaseListener();
            scannerPaused = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPool.release();
        if (headScanner != null) {
            headScanner.release();
        }
    }

    /**
     * 切换声音开关
     * @param enabled 是否开启声音
     */
    public void setSoundEnabled(boolean enabled) {
        if (enabled) {
            soundEnabled = true;
            // autoPause and autoResume act on every active stream of the pool, so a prompt paused
            // while muted carries on when sound is turned back on.
            soundPool.autoResume();
        } else {
            soundEnabled = false;
            soundPool.autoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume returns to the front-stage page, even if the turn stage was showing.
        nsViewPager.setCurrentItem(0);
        // Only tracking is restarted here; the scan itself is started again only through
        // startTurnStage.
        if (headScanner != null && scannerPaused) {
            scannerPaused = false;
            headScanner.setCallback(this, this);
            headScanner.startTracking();
        }
    }
}
