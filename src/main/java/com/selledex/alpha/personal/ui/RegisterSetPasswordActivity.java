/*
 * Completes sign-up by taking a password and registering it with the account type, verification
 * code and email passed in by the previous screen. A tap on the register button checks the input
 * and calls registerWithPassword, which clears cookies, sends the request and, on success, passes
 * the result to saveLoginCache. That method stores the session fields in the app cache, uploads
 * the push registration id and calls finishLoginFlow. finishLoginFlow sends a local login_success
 * broadcast and closes the registration and account screens. The user-info fetch then reports back
 * through the OnUserInfoFinishListener methods.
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

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.manager.UserInfoManager;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.bean.LoginResultBean;
import com.selledex.alpha.personal.bean.UserInfoBean;
import com.selledex.alpha.push.PushManager;
import com.selledex.alpha.utils.SomeEditTextListener;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;

import retrofit2.Call;

/**
 * @Description:注册设置密码
 */

public class RegisterSetPasswordActivity extends BaseActivity implements UserInfoManager.OnUserInfoFinishListener {

    @Bind(R.id.titlebarNormal_tv_title)
    public TextView tvTitle;
    @Bind({R.id.account_authentication_et_password})
    public EditText etPassword;

    @Bind({R.id.account_authentication_tv_register_register})
    public TextView tvRegister;

    /**
     * These three values come from the launching intent's extras in intentWithNormal and go
     * unchanged to the register call; a missing extra stays null.
     */
    private String accountType;
    private String vfcCode;
    private String email;



    @Override
    public int loadLayoutId() {
        return R.layout.activity_register_set_password;
    }

    @Override
    public void intentWithNormal(Intent to) {
        super.intentWithNormal(to);
        accountType = to.getStringExtra("account_type");
        vfcCode = to.getStringExtra("vfc_code");
        email = to.getStringExtra("email");
    }

    @Override
    public void initialize() {
        // The register button and the password field are handed to the listener, together with a
        // pair of backgrounds and a pair of text colours for the button.
        SomeEditTextListener someEditTextListener = new SomeEditTextListener();
        someEditTextListener.bindViews(tvRegister, new EditText[]{etPassword});
        someEditTextListener.setBackgroundRes(R.drawable.bg_new_personal_account_normal, R.drawable.bg_new_personal_account_unclick);
        someEditTextListener.setTextColors(
                getResources().getColor(R.color.c_323232),
                getResources().getColor(R.color.c_c4c4c4));
    }

    @OnClick({R.id.account_authentication_tv_register_register, R.id.titlebarNormal_iv_leftBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_authentication_tv_register_register:
                // The password is trimmed first, so leading and trailing spaces are never sent; an
                // empty or all-space entry shows a toast and sends no request.
                String passwordStr = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(passwordStr)) {
                    ToastUtils.show(getString(R.string.login_input_pass));
                    return;
                }
                registerWithPassword(passwordStr);

                break;
            case R.id.titlebarNormal_iv_leftBtn:
                finish();
                break;
        }
    }

    private void registerWithPassword(String passwordStr) {
        showLD();

        // Old cookies are cleared before registering; if clearing fails, the error is only printed
        // and registration still goes ahead.
        try {
            RestClient.getInstance().clearCookies();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On success the flow continues in saveLoginCache and the user-info fetch; an error shows
        // the server message as a toast; onComplete dismisses the loading dialog after either
        // outcome.
        ApiService.getApi()
                .register(accountType, vfcCode, passwordStr, null, email)
                .enqueue(new BusinessCallback<LoginResultBean>(0) {
                    @Override
                    public void onSuccess(int code, LoginResultBean data, GMResponse<LoginResultBean> rep) {
                        ToastUtils.show(getString(R.string.login_register_success));
                        // Caches the login, which also closes the earlier sign-up screens, then
                        // loads the user info. This screen closes only in onUserInfoLoaded; if that
                        // fetch fails it stays open.
                        saveLoginCache(data, accountType);
                        UserInfoManager manager = new UserInfoManager(RegisterSetPasswordActivity.this);
                        manager.fetchUserInfo();
                        manager.setFinishListener(RegisterSetPasswordActivity.this);
                    }

                    @Override
                    public void onError(int code, int errorNo, String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onComplete(int code, Call call) {
                        super.onComplete(code, call);
                        dismissLD();
                    }
                });
    }

    private void saveLoginCache(LoginResultBean loginData, String account) {
        // A null loginData writes nothing to the cache and ends the flow here.
        if (loginData == null) return;
        // Each put returns the cache, so the chain writes all seven entries; platform_name stores
        // the account type from the intent rather than a value from the response.
        CacheManager.getCache(Constants.CACHE_NAME)
                .put("user_uid", loginData.user_id)
                .put("islogon", true)
                .put("username", loginData.nick_name)
                .put("potrait", loginData.profile_pic)
                .put("city", loginData.city)
                .put("gender", loginData.gender)
                .put("platform_name", account);

        // The push registration id is uploaded only after the login entries have been written.
        PushManager.getInstance(mContext).uploadRegistrationId();
        finishLoginFlow(loginData);
    }


    // 完成登录流程
    private void finishLoginFlow(LoginResultBean loginData) {
        if (loginData == null) return;

        // Local receivers for login_success are told about the login before the earlier screens
        // are closed.
        Intent smsIntent = new Intent("login_success");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(smsIntent);
        // Each screen is closed in its own try block, so an exception while closing
        // PersonalRegisterActivity does not stop AccountActivity from being closed.
        try {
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

    @Override
    public void onUserInfoLoaded(UserInfoBean userInfo) {
        finish();
    }

    @Override
    public void onFailed() {

    }
}
