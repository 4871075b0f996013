/*
 * Base screen for the app's activities, built on GMActivity. onCreate sends the user back to
 * SplashActivity when AppStatusManager reports status 0. onStart and onDestroy register and
 * unregister the screen with AutoUiRecoveryHelper, and onDestroy also cancels every Retrofit call
 * collected in mCurrentViewCalls. startActivity checks each launch: an intent that resolves to
 * nothing becomes a toast, and face_skin links go either to the saved skin result or through a
 * camera permission request. The push-permission dialog helpers share one throttle, which stores
 * the last display time under a cache key and compares it with a day limit in
 * isNeedOpenPermissionOpen.
 */
package com.selledex.alpha.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selledex.alpha.R;
import com.selledex.alpha.base.manager.AppStatusManager;
import com.selledex.alpha.base.manager.AutoUiRecoveryHelper;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.face.view.SkinTextureActivity;
import com.selledex.alpha.personal.ui.SplashActivity;
import com.selledex.alpha.personal.utils.LoginUtil;
import com.selledex.alpha.utils.NotificationsUtils;
import com.selledex.alpha.utils.OSUtils;
import com.selledex.alpha.utils.StatisticsUtil;
import com.selledex.alpha.view.dialog.IDialogListener;
import com.selledex.alpha.view.dialog.NoticeDialog;
import com.selledex.base.GMActivity;
import com.selledex.base.utils.PermissionUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseActivity extends GMActivity {
    /**
     * Retrofit calls tied to this screen; onDestroy calls cancel on each one.
     */
    protected List<Call> mCurrentViewCalls;//<当前ui相关的所有接口网络请求>
    /**
     * Raw is_push query value of the last URI passed to intentWithActionView; null or empty means
     * the launch is not marked as a push.
     */
    public String is_push;

    @Override public void onCreate(Bundle savedInstanceState) {
        // 状态为 0 时重新从启动页进入
        if (AppStatusManager.getInstance().getStatus() == 0) {
            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every activity in the current task, so back
            // cannot return to this half-started screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            setNeedInit(false);
            finish();
        }
        // The list is created on every path, including the splash redirect, because onDestroy
        // iterates it without a null check.
        mCurrentViewCalls = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    @Override public void onStart() {
        super.onStart();
        // The helper is fetched lazily once per instance, and the screen is registered on every
        // onStart; onDestroy undoes the registration.
        if (autoUiRecoveryHelper == null) {
            autoUiRecoveryHelper = AutoUiRecoveryHelper.getInstance(getApplication());
        }
        autoUiRecoveryHelper.register(this);
    }

    /**
     * Null until the first onStart; onDestroy checks for null, so a screen destroyed before
     * starting skips unregister.
     */
    private AutoUiRecoveryHelper autoUiRecoveryHelper;

    @Override public void intentWithActionView(Uri uri) {
        super.intentWithActionView(uri);
        is_push = uri.getQueryParameter("is_push");
        if (TextUtils.isEmpty(is_push)) {
            // FORM_PUSH becomes 1 when the URI carries any non-empty is_push value, so ?is_push=0
            // still yields 1; it becomes 0 when the parameter is absent or empty.
            FORM_PUSH = 0;
        } else {
            FORM_PUSH = 1;
        }
    }

    public static boolean isLogin() {
        // Reads the islogon flag from the CACHE_NAME cache; a missing key counts as logged out.
        return CacheManager.getCache(Constants.CACHE_NAME).getBoolean("islogon", false);
    }

    public void startLogin() {
        startLogin(-1, null);
    }

    public void startLogin(int tag) {
        startLogin(tag, null);
    }

    public void startLogin(Bundle bundle) {
        startLogin(-1, bundle);
    }

    /**
     * The shorter overloads fill in tag -1 and a null bundle. After LoginUtil starts the login
     * flow, the bottom-enter transition is applied.
     */
    public void startLogin(int tag, Bundle bundle) {
        LoginUtil.getInstance().startLogin(this, tag, bundle);
        transitionWithBottomEnter();
    }

    /**
     * Hook called by startActivity when the intent resolves to no activity or the deferred
     * camera-path launch throws; empty here so subclasses can override it.
     */
    public void startActivityFail() {

    }

    /**
     * Hook called after startActivity hands an intent to the system or redirects to
     * SkinTextureActivity; empty by default.
     */
    public void startActivitySucess() {

    }

    public String getCache(String key) {
        // Missing keys come back as an empty string, not null, so callers cannot tell an absent
        // key from a stored empty value.
        return CacheManager.getCache(Constants.GENERAL_CACHE).getString(key, "");
    }

    public void putCache(String key, String value) {
        // Writes to GENERAL_CACHE, the same store that getCache and removeCache use, and calls
        // commit on the result.
        CacheManager.getCache(Constants.GENERAL_CACHE).putString(key, value).commit();
    }

    public void removeCache(String key) {
        CacheManager.getCache(Constants.GENERAL_CACHE).remove(key);
    }


    /**
     * Branches by API level. On 28 and up it only lets the window extend into the display cutout.
     * On 16 to 18 it hides the status and navigation bars. On 19 and up it hides them with
     * IMMERSIVE_STICKY, so a swipe shows them only briefly. Below 16 nothing changes.
     */
    public void setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    @Override public void gmInit() {
        // After the base init, the opaque status bar from setStatus is applied only when OSUtils
        // reports support and the screen has not chosen to draw an image under the status bar.
        super.gmInit();
        if (OSUtils.isCustomStatusBarSupported() && !isImageViewStatusBar()) {
            setStatus();
        }
    }

    /**
     * Screens whose top image runs under the status bar return true and keep it transparent.
     */
    public boolean isImageViewStatusBar() {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) private void setStatus() {
        Window window = getWindow();
        // Let the window draw the status bar background
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Undo the transparent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Black font on white status bar
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and cancels each call the screen has collected.
        for (int i = 0; i < mCurrentViewCalls.size(); i++) {
            mCurrentViewCalls.get(i).cancel();
        }
        if (autoUiRecoveryHelper != null) {
            autoUiRecoveryHelper.unregister(this);
        }
    }

    /**
     * Every launch started from this activity passes through here. An intent with no matching
     * activity shows the update_notice toast and calls startActivityFail. Intents whose data host
     * does not contain face_skin launch directly. A face_skin link goes to SkinTextureActivity
     * once has_skin_texture is cached true; otherwise the original intent waits for the CAMERA
     * permission.
     */
    @Override public void startActivity(Intent intent) {
        List list = getPackageManager().queryIntentActivities(intent, 0);
        if (list.size() <= 0) {
            ToastUtils.show(getString(R.string.update_notice));
            startActivityFail();
            return;
        }
        if (intent.getData() == null || TextUtils.isEmpty(intent.getData().getHost())
                || !intent.getData().getHost().contains("face_skin")) {
            super.startActivity(intent);
            startActivitySucess();
        } else {
            // 先判断是否已经测过
            boolean hasSkinTexture = CacheManager.getCache(Constants.CACHE_NAME)
                    .getBoolean("has_skin_texture", false);
            if (hasSkinTexture) {
                //已测过
                startActivity(new Intent(this, SkinTextureActivity.class));
                startActivitySucess();
            } else {
                PermissionUtil permissionUtil = new PermissionUtil();
                permissionUtil.setPermissionGranted(() -> {
                    DeviceUtils.checkDevice(this);
                    try {
                        // super is used because the intent's host still contains face_skin; going
                        // through this override again would request the permission a second time.
                        super.startActivity(intent);
                        startActivitySucess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        startActivityFail();
                    }

                });
                // The original intent is launched only from the callback set above, after the
                // grant is reported.
                permissionUtil.requestPermission(((Activity) mContext), false, Manifest.permission.CAMERA);
            }
        }
    }

    /**
     * 通知权限是否已开启
     */

    protected boolean isPushPermissionOpen() {
        return NotificationsUtils.isNotificationEnabled(this);
    }


    public void showOpenPushPermissionDialogForMain(String pageName) {

        // Guarded by its own counter as well as the time limit. The counter rises on each call
        // that finds it below 2, even when the three-day check inside then hides the dialog, so
        // the home screen tries at most twice.
        int show_time = CacheManager.getCache(Constants.CACHE_NAME).getInt("home_open_push_permissioin_show_times", 0);
        if (show_time < 2) {
            showOpenPushPermissionDialog("home_open_push_permission_show_time", 3, getResources().getString(R.string.open_push_permission_title2), getResources().getString(R.string.open_push_permission_content1), pageName);
            CacheManager.getCache(Constants.CACHE_NAME).putInt("home_open_push_permissioin_show_times", ++show_time);
        }
    }


    /**
     * The reply, vote, follow and test wrappers differ only in key, day limit, texts and trigger
     * name; reply, vote and follow use a one-day limit, and test uses three days.
     */
    public void showOpenPushPermissionDialogForRely(String pageName) {

        showOpenPushPermissionDialog("reply_success_open_push_permission_show_time", 1, getResources().getString(R.string.open_push_permission_title5), getResources().getString(R.string.open_push_permission_content2), pageName, "strike_comment_success");

    }


    public void showOpenPushPermissionDialogForVote(String pageName) {
        showOpenPushPermissionDialog("vote_success_open_push_permission_show_time", 1, getResources().getString(R.string.open_push_permission_title6), getResources().getString(R.string.open_push_permission_content3), pageName, "agree");

    }


    public void showOpenPushPermissionDialogForFollow(String pageName, String trigger_name) {
        showOpenPushPermissionDialog("follow_success_open_push_permission_show_time", 1, getResources().getString(R.string.open_push_permission_title7), getResources().getString(R.string.open_push_permission_content5), pageName, trigger_name);
    }

    public void showOpenPushPermissionDialogForTest(String pageName) {
        showOpenPushPermissionDialog("test_open_push_permission_show_time", 3, getResources().getString(R.string.open_push_permission_title1), getResources().getString(R.string.open_push_permission_content1), pageName);
    }


    /**
     * Reports both the trigger name and the referrer page to StatisticsUtil; otherwise it behaves
     * like the two shorter overloads.
     */
    public void showOpenPushPermissionDialog(@NonNull String key, int limit_day, String title, String content, String pageName, String trigger_name, String referrer_page_name) {

        if (isNeedOpenPermissionOpen(key, limit_day)) {
            // The close control is hidden, so the user leaves through the primary button (tracked
            // as close) or the secondary button (tracked as open, then notification settings).
            NoticeDialog notificationOpenDialog = new NoticeDialog.NoticeDialogBuilder(this).setHideClose(true).setTitle(title).setContent(content).setListener(new IDialogListener() {
                @Override public void onPrimaryClick() {
                    StatisticsUtil.trackButtonClickWithReferrer(pageName, "open_notification", "close", trigger_name, referrer_page_name);
                }

                @Override public void onSecondaryClick() {
                    StatisticsUtil.trackButtonClickWithReferrer(pageName, "open_notification", "open", trigger_name, referrer_page_name);
                    //跳转到通知详情
                    NotificationsUtils.openNotificationSettings(BaseActivity.this);
                }
            }).create();
            notificationOpenDialog.show();
            StatisticsUtil.trackPopupViewWithReferrer(pageName, "open_notification", trigger_name, referrer_page_name);
            // Storing the display time starts a new limit_day window for this key; the next call
            // with the same key is skipped until that many days have passed.
            CacheManager.getCache(Constants.CACHE_NAME).putLong(key, System.currentTimeMillis());
        }
    }




    /**
     * Same flow, with neither trigger nor referrer in the tracking calls.
     */
    public void showOpenPushPermissionDialog(@NonNull String key, int limit_day, String title, String content, String pageName) {

        if (isNeedOpenPermissionOpen(key, limit_day)) {
            NoticeDialog notificationOpenDialog = new NoticeDialog.NoticeDialogBuilder(this).setHideClose(true).setTitle(title).setContent(content).setListener(new IDialogListener() {
                @Override public void onPrimaryClick() {
                    StatisticsUtil.trackButtonClick(pageName, "open_notification", "close");

                }

                @Override public void onSecondaryClick() {
                    StatisticsUtil.trackButtonClick(pageName, "open_notification", "open");
                    NotificationsUtils.openNotificationSettings(BaseActivity.this);
                }
            }).create();
            notificationOpenDialog.show();
            StatisticsUtil.trackPopupView(pageName, "open_notification");
            CacheManager.getCache(Constants.CACHE_NAME).putLong(key, System.currentTimeMillis());

        }
    }

    /**
     * Same flow, tracking the trigger name but no referrer.
     */
    public void showOpenPushPermissionDialog(@NonNull String key, int limit_day, String title, String content, String pageName, String trigger_name) {

        if (isNeedOpenPermissionOpen(key, limit_day)) {
            NoticeDialog notificationOpenDialog = new NoticeDialog.NoticeDialogBuilder(this).setHideClose(true).setTitle(title).setContent(content).setListener(new IDialogListener() {
                @Override public void onPrimaryClick() {
                    StatisticsUtil.trackButtonClickWithTrigger(pageName, "open_notification", "close", trigger_name);
                }

                @Override public void onSecondaryClick() {
                    StatisticsUtil.trackButtonClickWithTrigger(pageName, "open_notification", "open", trigger_name);
                    NotificationsUtils.openNotificationSettings(BaseActivity.this);
                }
            }).create();
            notificationOpenDialog.show();
            StatisticsUtil.trackPopupViewWithTrigger(pageName, "open_notification", trigger_name);
            CacheManager.getCache(Constants.CACHE_NAME).putLong(key, System.currentTimeMillis());
        }
    }


    /**
     * The dialog shows only while notifications are off and the last display under key is more
     * than limit_day days old. A key never stored reads as 0, so the first check passes. For
     * limit_day 3 the bound is 3 * 86,400,000 = 259,200,000 ms.
     */
    private boolean isNeedOpenPermissionOpen(@NonNull String key, int limit_day) {
        long lastShowTime = CacheManager.getCache(Constants.CACHE_NAME).getLong(key, 0L);
        return !isPushPermissionOpen() && (System.currentTimeMillis() - lastShowTime) > limit_day * 1000 * 60 * 60 * 24;
    }


}
