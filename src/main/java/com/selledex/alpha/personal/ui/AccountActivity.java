/*
 * Runs the sign-in entry screen. WeChat and QQ buttons start a platform login, an email button
 * opens registration, and a skip text or close icon leaves the screen. The three login buttons act
 * only while the agreement checkbox is ticked. Extras read in intentWithNormal shape initialize,
 * which picks between skip and close, may show a user-info dialog once, and attaches
 * LoginPlatformUtil with this activity as its finish listener. onActivityFinish reports the login,
 * broadcasts login_success and returns RESULT_OK.
 */
package com.selledex.alpha.personal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseApplication;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.utils.IActivityFinishListener;
import com.selledex.alpha.personal.utils.LoginPlatformUtil;
import com.selledex.alpha.utils.Helper;
import com.selledex.alpha.utils.HomePageUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.StatusBarUtil;
import com.selledex.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountActivity extends BaseActivity implements View.OnClickListener, IActivityFinishListener {

    @Bind(R.id.imgTrue)
    ImageView imgTrue;
    @Bind(R.id.account_tv_authentication)
    public TextView tvAuthentication;
    @Bind(R.id.account_authentication_tv_skip)
    public TextView tvSkip;
    @Bind(R.id.account_authentication_rl_third_and_license)
    public RelativeLayout rlAccountPage;
    @Bind(R.id.tvlogin_sign)
    TextView tvlogin_sign;
    @Bind(R.id.account_iv_close)
    ImageView ivClose;
    @Bind(R.id.account_user_info_dialog)
    RelativeLayout rlUserInfoDialog;
    @Bind(R.id.user_dialog_tv_confirm)
    TextView tvConfirm;

    /**
     * State of the agreement checkbox, ticked at start; imgTrue toggles it, and each of the three
     * login actions checks it first.
     */
    private boolean isHasCheckHad = true;
    private String otUserId;
    private LoginPlatformUtil loginPlatformUtil;
    /**
     * Must be read from the intent before initialize uses it; true shows the skip text and hides
     * the close icon, and false does the reverse.
     */
    private boolean skipEnabled = false;

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // Missing extras leave otUserId null and skipEnabled false.
        otUserId = getIntent().getStringExtra("ot_user_id");
        skipEnabled = getIntent().getBooleanExtra("skip_true_extra", false);
    }

    @Override
    public void initialize() {
        PAGE_NAME = "splash_screen";
        tvlogin_sign.setText(R.string.login_title_register_login);

        //设置statusbar 适配
        applyStatusBarStyle(true);

        // Pushes the close icon down by the status bar height so that it sits below the status
        // bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
        params.setMargins(0, DeviceUtils.getStatusBarHeight(), 0, 0);
        ivClose.setLayoutParams(params);

        if (skipEnabled) {
            tvSkip.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
        } else {
            tvSkip.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }

        CacheManager.getCache(Constants.CACHE_PRIMARY).put("show_account_close", true);

        findViewById(R.id.account_authentication_img_wechat).setOnClickListener(this);
        findViewById(R.id.account_authentication_img_qq).setOnClickListener(this);
        findViewById(R.id.account_authentication_tv_register_login).setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        imgTrue.setOnClickListener(this);

        // The dialog shows only when the agreement flag is not yet set and the channel is
        // Googleplay. The flag is set straight after, so the dialog shows at most once while the
        // cache keeps that flag.
        rlUserInfoDialog.setVisibility(
                (CacheManager.getCache(Constants.CACHE_AGREEMENT).getBoolean("user_agreement_dialog", false))
                        || !"Googleplay".equals(BaseApplication.DEFAULT_CHANNEL)
                        ? View.GONE : View.VISIBLE);
        CacheManager.getCache(Constants.CACHE_AGREEMENT).put("user_agreement_dialog", true);
        tvConfirm.setOnClickListener(this);
        tvAuthentication.setOnClickListener(this);

        // Registers this activity as the finish listener, which is how onActivityFinish gets
        // reached.
        loginPlatformUtil = new LoginPlatformUtil(this);
        loginPlatformUtil.setFinishListener(this);
    }

    /**
     * 两种状态栏深色设置都不生效且 API >= 21 时由 StatusBarUtil 处理，否则交给 Helper
     */
    private void applyStatusBarStyle(boolean bl) {
        // The || chain stops at the first dark-mode call that returns true, so the dark-text call
        // runs only when the dark-icon call returns false. initialize passes true for bl, so the
        // else branches pick the transparent style.
        if (StatusBarUtil.setStatusBarDarkIcon(getWindow(), true)
                || StatusBarUtil.setStatusBarDarkText(getWindow(), true)
                || Build.VERSION.SDK_INT < 21) {
            Helper.detectSystemType(this);
        } else if (bl) {
            StatusBarUtil.setTransparent(this);
        } else {
            StatusBarUtil.setColor(this, ContextCompat.getColor(mContext, R.color.f_assist));
        }
    }

    public void loginWechat() {
        // The platform is chosen by an integer code: 1 for the WeChat button here, 0 for QQ below.
        loginPlatformUtil.loginWithPlatformInActivity(1);
    }

    public void loginQq() {
        loginPlatformUtil.loginWithPlatformInActivity(0);
    }

    private void reportLoginSuccess() {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", REFERRER);
        StatisticsSDK.onEventNow("login_success", map);
    }

    /**
     * The event and the broadcast go out and RESULT_OK is set before finish(), so both the caller
     * and any local receiver of login_success learn of the login.
     */
    @Override
    public void onActivityFinish() {
        reportLoginSuccess();
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("login_success"));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void pendingTransitionExit() {
        transitionWithBottomExit();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_account_authentication;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_authentication_img_wechat:
                // While the agreement is unticked, the login is refused with a toast and no event
                // is reported.
                if (!isHasCheckHad) {
                    ToastUtils.show(getString(R.string.login_agree_user_agreement));
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", "微信");
                // The type label in the map is what tells the three login buttons apart in the
                // splash_screen_click_login event.
                reportLoginClick(map);
                loginWechat();
                break;
            case R.id.account_authentication_img_qq:
                if (!isHasCheckHad) {
                    ToastUtils.show(getString(R.string.login_agree_user_agreement));
                    return;
                }
                HashMap<String, Object> qqMap = new HashMap<>();
                qqMap.put("type", "QQ");
                reportLoginClick(qqMap);
                loginQq();
                break;
            case R.id.account_authentication_tv_skip:
                reportSkipClick();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.account_iv_close:
                HashMap<String, Object> closeMap = new HashMap<>();
                closeMap.put("referrer", REFERRER);
                closeMap.put("referrer_id", REFERRER_ID);
                // ot_user_id is added only when that extra was non-empty.
                if (!TextUtils.isEmpty(otUserId))
                    closeMap.put("ot_user_id", otUserId);
                StatisticsSDK.onEvent("splash_screen_click_cancel", closeMap);
                // Close and back both hand off through HomePageUtil.startMainIfAbsentIter, while
                // skip always starts a new MainActivity.
                HomePageUtil.startMainIfAbsentIter(this);
                finish();
                break;
            case R.id.account_authentication_tv_register_login:
                if (!isHasCheckHad) {
                    ToastUtils.show(getString(R.string.login_agree_user_agreement));
                    return;
                }
                HashMap<String, Object> emailMap = new HashMap<>();
                emailMap.put("type", "邮箱");
                reportLoginClick(emailMap);
                // Unlike skip and close, this action leaves this screen open beneath the
                // registration screen.
                startActivity(new Intent(this, PersonalRegisterActivity.class));
                break;
            case R.id.account_tv_authentication:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            case R.id.imgTrue:
                // Each tap flips the checkbox state and swaps its icon to match.
                if (isHasCheckHad) {
                    isHasCheckHad = false;
                    imgTrue.setImageResource(R.drawable.icon_unchecked);
                } else {
                    isHasCheckHad = true;
                    imgTrue.setImageResource(R.drawable.icon_success_passed);
                }
                break;
            case R.id.user_dialog_tv_confirm:
                // Only hides the dialog; initialize has already stored the flag that keeps it from
                // showing again.
                rlUserInfoDialog.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed() handles the usual back behaviour first, then the same main-screen
        // hand-off as close follows.
        super.onBackPressed();
        HomePageUtil.startMainIfAbsentIter(this);
    }

    @Override
    public boolean isImageViewStatusBar() {
        return true;
    }

    private void reportSkipClick() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("referrer", REFERRER);
        data.put("referrer_id", REFERRER_ID);
        StatisticsSDK.onEvent("splash_screen_click_skip_register");
    }

    private void reportLoginClick(HashMap<String, Object> data) {
        // Adds the referrer fields to the caller's map in place before sending it.
        data.put("referrer", REFERRER);
        data.put("referrer_id", REFERRER_ID);
        StatisticsSDK.onEvent("splash_screen_click_login", data);
    }

}
