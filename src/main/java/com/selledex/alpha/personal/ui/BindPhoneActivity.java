package com.selledex.alpha.personal.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.manager.UserManager;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.bean.VerificationCodeBean;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;

import retrofit2.Call;

/**
 * Binds a phone number to the logged-in account by verification code; opened from the bind
 * phone bar of the personal tab.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    /** account_type 1 is a phone number, code_type 1 an ordinary code (see Api.getVerificationCode). */
    private static final String ACCOUNT_TYPE_PHONE = "1";
    private static final String CODE_TYPE_NORMAL = "1";

    private EditText etPhone;
    private EditText etCode;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "bind_phone";
        etPhone = (EditText) findViewById(R.id.bind_phone_et_phone);
        etCode = (EditText) findViewById(R.id.bind_phone_et_code);
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        findViewById(R.id.bind_phone_tv_send_code).setOnClickListener(this);
        findViewById(R.id.bind_phone_tv_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.bind_phone_tv_send_code:
                sendCode();
                break;
            case R.id.bind_phone_tv_bind:
                bindPhone();
                break;
        }
    }

    private String phone() {
        return etPhone.getText().toString().trim();
    }

    private void sendCode() {
        if (TextUtils.isEmpty(phone())) {
            ToastUtils.show(R.string.bind_phone_number_empty);
            return;
        }
        ApiService.getApi().getVerificationCode(ACCOUNT_TYPE_PHONE, CODE_TYPE_NORMAL, null, phone())
                .enqueue(new BusinessCallback<VerificationCodeBean>(0) {
                    @Override
                    public void onSuccess(int requestCode, VerificationCodeBean data, GMResponse<VerificationCodeBean> gmResponse) {
                        etCode.requestFocus();
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, String reason) {
                        ToastUtils.show(reason);
                    }
                });
    }

    private void bindPhone() {
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone())) {
            ToastUtils.show(R.string.bind_phone_number_empty);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(R.string.login_verify_code_empty);
            return;
        }
        showLD();
        ApiService.getApi().bindAccount(UserManager.getInstance().getUid(), phone(), ACCOUNT_TYPE_PHONE, code)
                .enqueue(new BusinessCallback<String>(0) {
                    @Override
                    public void onSuccess(int requestCode, String data, GMResponse<String> gmResponse) {
                        // Same flag the one-key bind clears once a number is bound.
                        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("user_bind_mobile", false);
                        finish();
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, String reason) {
                        ToastUtils.show(reason);
                    }

                    @Override
                    public void onComplete(int requestCode, Call call) {
                        dismissLD();
                    }
                });
    }
}
