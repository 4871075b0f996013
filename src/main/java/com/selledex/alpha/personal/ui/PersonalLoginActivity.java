/*
 * Email-and-password login screen. initialize ties the two input fields to the login button's
 * look, and onClick checks that both fields are non-empty before calling loginWithPassword. That
 * method clears stored cookies and sends the request. On success it caches the returned profile,
 * broadcasts login_success, closes the register and account screens, starts a user-info fetch
 * whose callback closes this screen, and posts the new cookie and user id for Flutter. The loading
 * dialog opened at the start is dismissed in onComplete.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.manager.UserInfoManager;
import com.selledex.alpha.base.manager.UserManager;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.flutter.bean.NotifyFlutterLoginBean;
import com.selledex.alpha.personal.bean.LoginResultBean;
import com.selledex.alpha.personal.bean.UserInfoBean;
import com.selledex.alpha.push.PushManager;
import com.selledex.alpha.utils.CookieUtils;
import com.selledex.alpha.utils.SomeEditTextListener;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.platform.PlatformUtils;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import retrofit2.Call;

/**
 * Login screen for email and password. After the server accepts the login it waits for the
 * user-info fetch before it closes, because it finishes only from onUserInfoLoaded.
 */
public class PersonalLoginActivity extends BaseActivity implements UserInfoManager.OnUserInfoFinishListener {

    /**
     * The binder assigns these public fields when the layout is bound and nulls them on unbind.
     */
    @Bind(R.id.account_authentication_et_typeface)
    public EditText etEmail;//输入信箱

    @Bind(R.id.account_authentication_tv_register_login)
    public TextView tvLogin;

    @Bind(R.id.account_authentication_et_password)
    public EditText etPassword;//输入密码

    @Override
    public int loadLayoutId() {
        return R.layout.activity_personal_login;
    }

    @Override
    public void initialize() {

        PAGE_NAME = "login";

        // Hands tvLogin and both input fields to SomeEditTextListener, together with two
        // backgrounds and two text colours for the button.
        SomeEditTextListener listener = new SomeEditTextListener();
        listener.bindViews(tvLogin, etEmail, etPassword);
        listener.setBackgroundRes(R.drawable.bg_new_personal_account_normal, R.drawable.bg_new_personal_account_unclick);
        listener.setTextColors(getResources().getColor(R.color.c_323232), getResources().getColor(R.color.c_c4c4c4));
    }

    @OnClick({R.id.titlebarNormal_iv_leftBtn, R.id.account_authentication_tv_togo_register, R.id.account_authentication_tv_register_login})
    public void onClick(View view) {
        // One handler serves all three bound ids. Back closes this screen. The register link opens
        // PersonalRegisterActivity and leaves this screen open. The login button validates the
        // input and then logs in.
        switch (view.getId()) {
            case R.id.titlebarNormal_iv_leftBtn:
                finish();
                break;
            case R.id.account_authentication_tv_togo_register:

                Intent register = new Intent(PersonalLoginActivity.this, PersonalRegisterActivity.class);
                startActivity(register);
                break;
            case R.id.account_authentication_tv_register_login:
                String email = etEmail.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.show(R.string.login_mail_empty);
                    return;
                }
                String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(R.string.login_input_pass);
                    return;
                }
                loginWithPassword(null, email, password);
                // The click event is logged only after both checks pass, so rejected taps are not
                // counted.
                StatisticsSDK.onEvent("login_click_login");
                break;
        }
    }

    private void loginWithPassword(String openId,String email, String password) {
        showLD();
        // A failure while clearing cookies is only printed, so the login request is still sent.
        try {
            RestClient.getInstance().clearCookies();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The argument order puts the password before the email. The first and last arguments are
        // fixed at "2" and null.
        Call loginCall = ApiService.getApi().loginWithPassword("2", password, email, null);
        // The callback uses event 0. onError shows the server's message as a toast.
        BusinessCallback businessCallback = new BusinessCallback<LoginResultBean>(0) {
            @Override
            public void onError(int event, int code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onSuccess(int event, LoginResultBean bean, GMResponse response) {
                // The login result is cached before the user-info fetch starts.
                saveLoginResult(bean);
                UserInfoManager userInfoManager = new UserInfoManager(PersonalLoginActivity.this);
                userInfoManager.fetchUserInfo();
                userInfoManager.setFinishListener(PersonalLoginActivity.this);
                // 此时需要登录状态同步给Flutter
                Map<String, String> stringObjectMap = CookieUtils.buildCookieHeader();
                // The cookie header is built from the cookies now held. The Flutter event is
                // posted only when both the cookie and the user id are non-empty.
                String cookie = stringObjectMap.get("cookie");
                String user_uid = bean.user_id;
                if (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(user_uid)) {
                    EventBus.getDefault().post(new NotifyFlutterLoginBean(user_uid, cookie));
                }
            }

            @Override
            public void onComplete(int event, Call call) {
                super.onComplete(event, call);
                // The dialog from showLD is closed here, not in onSuccess or onError.
                dismissLD();
            }
        };
        loginCall.enqueue(businessCallback);
    }

    @Override
    public void onUserInfoLoaded(UserInfoBean userInfoBean) {
        finish();
    }

    @Override
    public void onFailed() {

    }

    /**
     * Writes user_uid, islogon and profile fields to the cache named by Constants.CACHE_NAME.
     * PersonalQAActivity reads user_uid from this cache and writes gender to it.
     */
    private void saveLoginResult(LoginResultBean data) {
        //登录成功，缓存数据
        CacheManager.getCache(Constants.CACHE_NAME)
                .putString("user_uid", data.user_id)
                .putBoolean("islogon", true)
                .putString("username", data.nick_name)
                .putString("potrait", data.profile_pic)
                .putString("city", data.city)
                .putString("gender", data.gender);

        //上传推送registration Id
        PushManager.getInstance(mContext).uploadRegistrationId();
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("login_success"));

        //结束注册页面和账号页面
        try {
            // Each finishActivity call has its own try, so a failure while closing the register
            // screen does not stop the account screen from closing.
            finishActivity(PersonalRegisterActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            finishActivity(AccountActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A login callback with event 0 whose error and success handlers do nothing.
     */
    static class IgnoringLoginCallback extends BusinessCallback<LoginResultBean> {
        protected IgnoringLoginCallback() {
            super(0);
        }

        public void onError(int event, int code, String message) {
        }

        public void onSuccess(int event, LoginResultBean data, GMResponse response) {
        }
    }

    /**
     * On success it dismisses the loading dialog, shows a toast, logs out of the share platform,
     * starts MainActivity with relaunch set to true, and calls finishDelayed. On failure it
     * dismisses the dialog and shows a toast. The activity field must be set before either
     * callback runs, because both dereference it.
     */
    static class LogoutListener implements UserManager.OnLogOutCompleteListener {
        PersonalLoginActivity activity;

        @Override
        public void onSuccess() {
            this.activity.dismissLD();
            ToastUtils.show(R.string.logout_success);
            PlatformUtils.getInstance().logout(this.activity);
            this.activity.mContext.startActivity(new Intent(this.activity, MainActivity.class).putExtra("relaunch", true));
            this.activity.finishDelayed();
        }

        @Override
        public void onFailure() {
            this.activity.dismissLD();
            ToastUtils.show(R.string.logout_fail);
        }
    }
}
