/*
 * Routes a login request either to AccountActivity or to a one-key phone login page run by
 * OneKeyLoginManager, and reuses that page to bind a phone number. startLogin reads two cached
 * values: a JSON gray config and a flag saying the one-key pre-fetch succeeded. It opens the
 * one-key page only when both allow it and no authorization page is already on the activity stack.
 * The SDK then calls back twice, once when the page opens and once with the result. A login result
 * string is sent to the server; on success the user is marked logged on and the returned id is
 * handed to LoginPlatformUtil. Failed logins close the page, show a toast and fall back to
 * AccountActivity, while the bind flow reports its outcome to an IOneKeyLoginListener instead.
 */
package com.selledex.alpha.personal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.view.CTCCPrivacyProtocolActivity;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;
import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.manager.AppLifecycleManager;
import com.selledex.alpha.common.bean.GrayBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.bean.PhoneLoginResultBean;
import com.selledex.alpha.personal.ui.AccountActivity;
import com.selledex.alpha.personal.ui.OnekeyPageConfigUtils;
import com.selledex.alpha.personal.ui.SplashActivity;
import com.selledex.alpha.utils.HomePageUtil;
import com.selledex.alpha.view.dialog.IDialogListener;
import com.selledex.alpha.view.dialog.NoticeDialog;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.LogUtil;
import com.selledex.utils.ToastUtils;
import com.sdk.mobile.manager.login.cucc.OauthActivity;

import java.util.HashMap;
import java.util.List;

public class LoginUtil {

    /**
     * Single shared instance, created lazily by getInstance; volatile so a thread sees a fully
     * constructed object once the field is non-null.
     */
    public static volatile LoginUtil instance;

    private LoginUtil() {
    }

    /**
     * Checks for null a second time inside the class lock, so two threads that both pass the first
     * check still construct only one instance.
     */
    public static LoginUtil getInstance() {
        if (instance == null) {
            synchronized (LoginUtil.class) {
                if (instance == null) {
                    instance = new LoginUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Login with no intent flags and no extras; -1 is the value startAccountActivity reads as
     * "leave flags untouched".
     */
    public void login(Context mContext) {
        startLogin(mContext, -1, null);
    }

    /**
     * Falls back to AccountActivity unless the cached gray config enables one-key login. For
     * example, gray login=1, fetch_onekey_code_success=true and no auth activity open leads to
     * oneKeyLogin. The same config with the fetch flag false opens AccountActivity.
     */
    public void startLogin(Context mContext, int flag, @Nullable Bundle extras) {
        GrayBean grayBean = JSON.parseObject(CacheManager.getCache(Constants.CACHE_NAME).getString("gray", ""), GrayBean.class);
        // A missing or unparsable gray entry gives a null bean, which is treated the same as login
        // = 0.
        int isOnekeyLogin = grayBean != null ? grayBean.login : 0;
        if (isOnekeyLogin == 0) {
            startAccountActivity(mContext, flag, extras);
        } else {
            boolean isOnekeyPrepareSuccess = CacheManager.getCache(Constants.CACHE_NAME).getBoolean("fetch_onekey_code_success", false);
            // Skipping the one-key page while an SDK authorization or privacy activity is already
            // showing avoids stacking a second one on top.
            if (isOnekeyPrepareSuccess && !isOauthActivityShowing()) {
                oneKeyLogin(mContext);
            } else {
                //弹出登录窗口
                startAccountActivity(mContext, flag, extras);
            }
        }
    }

    /**
     * flag replaces all intent flags when it is not -1. Under the platform rules, a caller passing
     * a non-Activity context must include FLAG_ACTIVITY_NEW_TASK here.
     */
    public void startAccountActivity(Context mContext, int flag, @Nullable Bundle extras) {
        Intent intent = new Intent(mContext, AccountActivity.class);
        if (flag != -1) {
            intent.setFlags(flag);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        mContext.startActivity(intent);
    }

    /**
     * The theme config must be set before openLoginAuth so the page opens with it; SplashActivity
     * callers get a separate variant. The first callback reports whether the page opened, the
     * second reports the user's action on it.
     */
    private void oneKeyLogin(Context mContext) {
        boolean isSplashActivity = mContext instanceof SplashActivity;
        OneKeyLoginManager.getInstance().setAuthThemeConfig(OnekeyPageConfigUtils.createLoginUiConfig(mContext, isSplashActivity));
        //拉起授权页
        OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> onOpenLoginAuthResult(mContext, code, result), (codeTwo, resultTwo) -> onOneKeyLoginResult(mContext, codeTwo, resultTwo));
    }

    /**
     * Any code other than 1000 means the page did not open, so login continues with SMS
     * verification on AccountActivity. On 1000 nothing happens here because the user now acts on
     * the page.
     */
    private void onOpenLoginAuthResult(Context mContext, int code, String result) {
        LogUtil.logMessage("loginByPhone getOpenLoginAuthStatus code=" + code + ",result=" + result);
        //授权页拉取失败，则跳转到Account页面，走短信验证码登录
        if (code != 1000) {
            startAccountActivity(mContext, -1, null);
        }
    }

    /**
     * 1011 means the user closed the page, and HomePageUtil is asked to make sure the main page
     * exists. Every other code first records a quick_login click event, then 1000 continues with a
     * token login and anything else falls back to AccountActivity.
     */
    private void onOneKeyLoginResult(final Context mContext, int code, String result) {
        LogUtil.logMessage("loginByPhone getOneKeyLoginStatus code=" + code);
        if (code == 1011) {
            //关闭授权页的回调
            HomePageUtil.startMainIfAbsentIter(mContext);
        } else {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("page_name", "one_click_login");
            properties.put("button_name", "quick_login");
            StatisticsSDK.onEventNow("on_click_button", properties);
            //取号成功，则用token登录
            if (code == 1000) {
                // Old cookies are cleared before the login request; an exception is only printed
                // so the request is still sent.
                try {
                    RestClient.getInstance().clearCookies();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The SDK's result string is passed unchanged as the argument of loginWithMobile.
                ApiService.getApi().loginWithMobile(result).enqueue(new BusinessCallback<PhoneLoginResultBean>(0) {
                    @Override
                    public void onSuccess(int code, PhoneLoginResultBean phoneLoginResultBean, GMResponse<PhoneLoginResultBean> response) {
                        onLoginResponse(code, phoneLoginResultBean, response);
                    }

                    @Override
                    public void onError(int code, int error, String message) {
                        // The auth page is closed before AccountActivity starts, so the user lands
                        // on the SMS login screen.
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        ToastUtils.show(mContext.getResources().getString(R.string.login_try_again));
                        startAccountActivity(mContext, -1, null);
                    }

                    // Order on success: the cache is marked logged on with no bound-mobile prompt,
                    // the "login_success" local broadcast goes out, then LoginPlatformUtil logs in
                    // with result.id. The one-key page is closed only when LoginPlatformUtil
                    // reports that its activity finished.
                    void onLoginResponse(int code, PhoneLoginResultBean result, GMResponse<PhoneLoginResultBean> response) {
                        CacheManager.getCache(Constants.CACHE_NAME)
                                .putBoolean("user_bind_mobile",false)
                                .putBoolean("islogon", true);
                        Intent intent = new Intent("login_success");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        LoginPlatformUtil util = new LoginPlatformUtil(mContext);
                        util.setFinishListener(new IActivityFinishListener() {
                            @Override
                            public void onActivityFinish() {
                                OneKeyLoginManager.getInstance().finishAuthActivity();
                            }
                        });
                        util.loginWithToken(result.id);
                    }
                });
            } else {
                OneKeyLoginManager.getInstance().finishAuthActivity();
                ToastUtils.show(mContext.getResources().getString(R.string.login_try_again));
                startAccountActivity(mContext, -1, null);
            }
        }
    }

    /**
     * platform selects the bind-page UI variant; listener may be null, and every callback below
     * checks it before use.
     */
    public void oneKeyBindPhone(Context mContext, String platform, IOneKeyLoginListener listener) {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(OnekeyPageConfigUtils.createBindPhoneUiConfig(mContext, platform));
        OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> onBindOpenLoginAuthResult(listener, code, result), (code, result) -> onBindOneKeyLoginResult(listener, mContext, code, result));
    }

    /**
     * Code 1000 means the bind page opened: a report_status event is logged, then openSucess is
     * called. Any other code calls openFailed.
     */
    private static void onBindOpenLoginAuthResult(IOneKeyLoginListener listener, int code, String result) {
        LogUtil.logMessage("bindPhoneNumber getOpenLoginAuthStatus code=" + code + ",result=" + result);
        if (code != 1000) {
            if (listener != null) {
                listener.openFailed();
            }
        } else {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("page_name", "phone_number_to_load");
            StatisticsSDK.onEventNow("report_status", properties);
            if (listener != null) {
                listener.openSucess();
            }
        }
    }

    /**
     * 1011 (page closed) only calls listener.close. Any other code logs a quick_login click, then
     * 1000 binds the SDK result through bindMobile. Both a server error and a non-1000 code go
     * through notifyLoginFailedAfterDelay.
     */
    private void onBindOneKeyLoginResult(IOneKeyLoginListener listener, Context mContext, int code, String result) {
        LogUtil.logMessage("bindPhoneNumber getOneKeyLoginStatus code=" + code);
        if (code == 1011) {
            //关闭授权页的回调
            if (listener != null) {
                listener.close();
            }
        } else {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("page_name", "phone_number_to_load");
            properties.put("button_name", "quick_login");
            StatisticsSDK.onEventNow("on_click_button", properties);
            //授权页拉取成功，则跟手机号码绑定
            if (code == 1000) {

                ApiService.getApi().bindMobile(result).enqueue(new BusinessCallback<String>(1) {
                    @Override
                    public void onSuccess(int code, String s, GMResponse<String> response) {
                        onBindPhoneResponse(code, s, response);
                    }

                    @Override
                    public void onError(int code, int error, String message) {
                        notifyLoginFailedAfterDelay(mContext, listener);
                    }

                    // The listener hears of success before the user_bind_mobile flag is cleared in
                    // the cache.
                    void onBindPhoneResponse(int code, String result, GMResponse<String> response) {
                        if (listener != null) {
                            listener.loginSucess();
                        }
                        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("user_bind_mobile",false);
                    }
                });
            } else {
                notifyLoginFailedAfterDelay(mContext, listener);
            }
        }
    }

    /**
     * Shows the change-number toast at once. One second later it calls loginFailed and closes the
     * auth page, so the page stays up while the toast appears. CountDownTimer posts through a
     * Handler, so this needs a thread with a Looper.
     */
    private void notifyLoginFailedAfterDelay(final Context mContext, final IOneKeyLoginListener listener) {
        ToastUtils.show(mContext.getResources().getString(R.string.change_phone_number_toast));
        CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUnitFinished) {
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.loginFailed();
                }
                OneKeyLoginManager.getInstance().finishAuthActivity();
                cancel();
            }
        };
        countDownTimer.start();
    }

    /**
     * Scans activities tracked by AppLifecycleManager and returns true at the first SDK
     * authorization or privacy activity; an empty list gives false.
     */
    private boolean isOauthActivityShowing() {
        List<Activity> activities = AppLifecycleManager.getInstance().getActivities();
        for (Activity activity : activities) {
            if (activity instanceof OauthActivity
                    || activity instanceof LoginAuthActivity
                    || activity instanceof ShanYanOneKeyActivity
                    || activity instanceof CTCCPrivacyProtocolActivity) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a NoticeDialog asking the user to bind a phone; listener receives the dialog's button
     * events.
     */
    public void showBindPhoneDialog(Context mContext, IDialogListener listener) {
        NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.unbind_phone_hint))
                .setContent(mContext.getString(R.string.need_bind_phone))
                .setIconResId(R.drawable.icon_bind_phone)
                .setOpenText(mContext.getString(R.string.personal_to_bind))
                .setListener(listener)
                .create()
                .show();
    }

    /**
     * Callbacks for the bind flow: openSucess and openFailed come from the page-open result, close
     * from code 1011, and loginSucess or loginFailed from the bind outcome.
     */
    public interface IOneKeyLoginListener {
        void openSucess();
        void openFailed();
        void close();
        void loginSucess();
        void loginFailed();
    }

}
