/*
 * Two requests run in order. sendCode asks the server to send a code to the typed number and, once
 * it confirms, disables the send label and starts a 60-second countdown. bind then sends the user
 * id, the number and the typed code. The timer is shared by the callbacks and the lifecycle:
 * created in initialize, started only on a confirmed send, cancelled in onDestroy. A successful
 * bind clears the cached flag and closes the screen, while failures only show the server's reason.
 */
package com.selledex.alpha.personal.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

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
 * Binds a phone number to the logged-in account (opened where posting needs a bound phone): sends
 * a code to the number, then binds it with the code; on success the "user_bind_mobile" flag that
 * asks for binding is cleared.
 */
public class BindPhoneActivity extends BaseActivity {
    private EditText etPhone;
    private EditText etCode;
    private TextView tvSendCode;
    /**
     * Created once in initialize and reused for every send; each start runs it again from 60 s.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initialize() {
        etPhone = findViewById(R.id.bind_phone_et_phone);
        etCode = findViewById(R.id.bind_phone_et_code);
        tvSendCode = findViewById(R.id.bind_phone_tv_send_code);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        tvSendCode.setOnClickListener(v -> sendCode());
        findViewById(R.id.bind_phone_btn_bind).setOnClickListener(v -> bind());
        // Ticks once a second for 60 s; onFinish restores the label and re-enables it for another
        // send.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds remaining, rounded down: 45 300 ms shows 45.
                tvSendCode.setText(getString(R.string.login_count_down, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvSendCode.setText(R.string.login_input_send_verify_code);
                tvSendCode.setEnabled(true);
            }
        };
    }

    private void sendCode() {
        // The number is trimmed and checked only for emptiness before the request.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(R.string.bind_phone_input_hint);
            return;
        }
        // account_type 1: phone; code_type 1: an ordinary code.
        ApiService.getApi().getVerificationCode("1", "1", null, phone)
                .enqueue(new BusinessCallback<VerificationCodeBean>(0) {
                    @Override
                    public void onSuccess(int requestCode, VerificationCodeBean data, GMResponse<VerificationCodeBean> gmResponse) {
                        ToastUtils.show(R.string.login_verify_success_send);
                        // The label is disabled only after the server accepts the send, so a
                        // failed send can be retried at once. While it is disabled, another tap
                        // cannot start a second countdown.
                        tvSendCode.setEnabled(false);
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, String reason) {
                        ToastUtils.show(reason);
                    }
                });
    }

    private void bind() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(R.string.bind_phone_input_hint);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(R.string.login_verify_code_empty);
            return;
        }
        // The loading dialog opened here is closed in onComplete, not in onSuccess or onError.
        showLD();
        ApiService.getApi().bindAccount(UserManager.getInstance().getUid(), phone, "1", code)
                .enqueue(new BusinessCallback<String>(0) {
                    @Override
                    public void onSuccess(int requestCode, String data, GMResponse<String> gmResponse) {
                        // The flag is written before finish, so it is already false when the
                        // screen that opened this one resumes.
                        CacheManager.getCache(Constants.CACHE_NAME).putBoolean("user_bind_mobile", false);
                        ToastUtils.show(R.string.bind_phone_success);
                        finish();
                    }

                    @Override
                    public void onError(int requestCode, int errorCode, String reason) {
                        ToastUtils.show(reason);
                    }

                    @Override
                    public void onComplete(int requestCode, Call call) {
                        // super.onComplete runs before the dialog is dismissed, which keeps the
                        // base callback's own completion handling.
                        super.onComplete(requestCode, call);
                        dismissLD();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks and onFinish from updating the label after destroy; the null
        // check covers a destroy that happens before initialize created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
