/*
 * Runs the launch screen. It saves any launch URI, asks for phone-state and storage permissions,
 * and starts app initialization once they are granted. When initialization is done, a first-time
 * user sees the bundled video with a skip label that counts down; a returning user moves straight
 * on. Video completion, a playback error and a skip tap all lead to enterMainScreen. That method
 * opens the cached question URL or MainActivity for a logged-in user and finishes, or starts login
 * otherwise. If permission is denied, a dialog either opens the settings page or closes the
 * screen.
 */
package com.selledex.alpha.personal.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.manager.AppStatusManager;
import com.selledex.alpha.base.manager.InitHelper;
import com.selledex.alpha.common.view.FullScreenVideoView;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.utils.AppInfoUtils;
import com.selledex.alpha.utils.PermissionSettingPage;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.WMDialog;
import com.selledex.utils.StatusBarUtil;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 欢迎引导界面
 */
@RuntimePermissions
public class SplashActivity extends BaseActivity {
    /**
     * Set only when video rendering starts, so it is still null if the video never shows; skip and
     * onDestroy check for null before cancelling.
     */
    private MyCountDownTimer countDownTimer;

    // 倒计时的实现
    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture 总的时间 毫秒
         * @param countDownInterval 间隔（多少毫秒）回调一次 onTick()
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 完成的时候
         */
        @Override
        public void onFinish() {
            // Shows a zero count at the end; leaving the screen depends on video completion, not
            // on this timer.
            skipTv.setText(getString(R.string.skip_second, 0));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the seconds left: 5400 ms shows 5, and 2500 ms shows 3, because Math.round
            // rounds halves up.
            skipTv.setText(getString(R.string.skip_second, Math.round(millisUntilFinished / 1000f)));
        }
    }

    @Bind(R.id.splash_ad_video)
    FullScreenVideoView splashAdVideo;
    @Bind(R.id.skip_tv)
    TextView skipTv;

    @Override
    public boolean isSetUpStatusBar() {
        return false;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void intentWithActionView(final Uri data) {
        super.intentWithActionView(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Status value 1 and full-screen mode are applied before super.onCreate, so they are
        // already in place when the base class runs its creation work.
        AppStatusManager.getInstance().setStatus(1);
        setFullScreen();
        super.onCreate(savedInstanceState);
        // A launch link, if any, is cached as a string under short_message_launch; when there is
        // none, nothing is written.
        Uri uri = getIntent().getData();
        if (uri != null) {
            CacheManager.getCache(Constants.CACHE_NAME).put("short_message_launch", uri.toString());
        }

    }

    @Override
    public void initialize() {
        // Starts the permission flow: initApp runs at once if both permissions are held, and
        // otherwise only after the user grants them.
        SplashActivityPermissionsDispatcher.requestPermissionsWithCheck(SplashActivity.this);
        long cacheVersionCode = CacheManager.getCache(Constants.CACHE_APP_VERSION).get(
                "version_code", 0L);
        long versionCode = AppInfoUtils.getVersionCode(mContext);
        // The cached code reads as 0 when it was never stored. On a first install or an upgrade,
        // e.g. cached 12 and installed 13, the new code is saved and the push-permission show
        // counter is reset to 0. An equal or lower code changes nothing.
        if (versionCode > cacheVersionCode) {
            CacheManager.getCache(Constants.CACHE_APP_VERSION).put("version_code", versionCode);
            CacheManager.getCache(Constants.CACHE_NAME).put("home_open_push_permissioin_show_times", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setStatusBar(this);
    }

    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void initApp() {
        InitHelper initHelper = new InitHelper(this.getApplication());
        // The splash flow continues only when InitHelper reports completion through
        // onInitFinished.
        initHelper.setOnInitCompleteListener(this::onInitFinished);
        initHelper.init();
        // Real-time statistics sending is on only when the data_report_open entry is non-empty.
        StatisticsSDK.setSendInRealtime(!TextUtils.isEmpty(CacheManager.getCache(Constants.CACHE_NAME)
                .get("data_report_open", "")));
    }

    private void onInitFinished() {
        showGuideOrNext();
    }

    /**
     * 播放引导视频.
     */
    private void playSplashVideo() {
        splashAdVideo.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.splash_video);
        splashAdVideo.start();
        splashAdVideo.setVisibility(View.VISIBLE);
        splashAdVideo.setOnPreparedListener(this::onVideoPrepared);
        splashAdVideo.setOnCompletionListener(this::onVideoCompleted);
        splashAdVideo.setOnErrorListener(this::onVideoError);
    }

    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        // The info listener is attached once the player is prepared, and the prepared player is
        // captured so that its duration can size the countdown.
        mediaPlayer.setOnInfoListener((mediaPlayer1, what, extra1) -> onVideoInfo(mediaPlayer, mediaPlayer1, what, extra1));
    }

    private boolean onVideoInfo(MediaPlayer mediaPlayer, MediaPlayer mp, int what, int extra) {
        switch (what) {
            // Only the first rendered frame shows the skip label and starts a countdown as long as
            // the video, ticking every 1000 ms. Other info codes are ignored, and false is
            // returned in every case.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                splashAdVideo.setBackgroundColor(Color.TRANSPARENT);
                skipTv.setVisibility(View.VISIBLE);
                countDownTimer = new MyCountDownTimer(mediaPlayer.getDuration(), 1000);
                countDownTimer.start();
                break;
        }
        return false;
    }

    private void onVideoCompleted(MediaPlayer mediaPlayer) {
        enterMainScreen();
    }

    private boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        // A playback error also leaves the splash screen.
        enterMainScreen();
        return false;
    }

    /**
     * 展示引导页或者跳到主页面
     */
    private void showGuideOrNext() {
        int currentVersion = CacheManager.getCache(Constants.CACHE_NAME)
                .get("user_video_guide_version", 0);
        // Any stored version above 0 counts as already guided. The version is written as 1 before
        // playback starts, so the video plays on one launch only, even if that playback is cut
        // short.
        boolean hasGuided = currentVersion > 0;
        if (hasGuided) {
            enterMainScreen();
        } else {
            CacheManager.getCache(Constants.CACHE_NAME).put("user_video_guide_version", 1);
            playSplashVideo();
        }
    }

    /**
     * 进入软件主页面
     */
    private void enterMainScreen() {
        // Only the logged-in branch finishes this activity; the other branch keeps it and passes
        // skip_true_extra to startLogin.
        if (isLogin()) {
            // A cached question_url that is non-blank after trimming opens through an ACTION_VIEW
            // intent instead of MainActivity.
            String quesUrl = CacheManager.getCache(Constants.CACHE_NAME).get("question_url", "").trim();
            if (!TextUtils.isEmpty(quesUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(quesUrl));
                startActivity(intent);
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("skip_true_extra", true);
            startLogin(bundle);
        }
    }


    @OnClick(R.id.skip_tv)
    public void onViewClick(View view) {
        // Cancelling stops the countdown from writing to the label after the screen is left.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        enterMainScreen();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the check when the activity comes back, e.g. from the settings page opened by
        // the denial dialog, so a permission granted there continues into initApp.
        SplashActivityPermissionsDispatcher.requestPermissionsWithCheck(SplashActivity.this);
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onPermissionDenied() {
        WMDialog dialog = new WMDialog(this, R.string.hint, R.string.open_permission_to_setting);
        dialog.setItemStrings(new int[]{R.string.confirm, R.string.cancel});
        dialog.setOnItemClickListener(position -> onPermissionDialogClick(dialog, position));
        dialog.show();
    }

    private void onPermissionDialogClick(WMDialog dialog, int position) {
        // Position 1 is the second item, cancel, which closes the dialog and this activity; any
        // other position opens the permission settings page.
        if (1 == position) {
            dialog.dismiss();
            finish();
        } else {
            PermissionSettingPage.start(this, false);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key-ups are consumed here and never reach the default handling, so back cannot
        // leave the splash screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps pending ticks from updating skipTv after destruction; stopPlayback ends
        // the video.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (splashAdVideo != null)
            splashAdVideo.stopPlayback();
    }
}
