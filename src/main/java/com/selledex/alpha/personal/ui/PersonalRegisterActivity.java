/*
 * Handles the first step of email registration. The user types an email, requests a verification
 * code, types the code, and is sent on to RegisterSetPasswordActivity with both values as extras.
 * initialize builds a 60-second countdown and hands the register button and both inputs to an
 * edit-text helper. sendVerifyCode disables the send button and asks ApiService for a code. On
 * success it starts the countdown: each tick hides the button and shows the seconds left, and the
 * finish restores the button. On error the button is re-enabled at once, and onDestroy cancels any
 * running countdown.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.personal.bean.VerificationCodeBean;
import com.selledex.alpha.utils.SomeEditTextListener;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;

import retrofit2.Call;

public class PersonalRegisterActivity extends BaseActivity {

    @Bind(R.id.account_authentication_tv_togo_login)
    public TextView tvGotoLogin;

    @Bind(R.id.account_authentication_tv_get_verifycode)
    public TextView tvGetVerifyCode;

    @Bind(R.id.account_authentication_et_verify_code)
    public EditText etVerifyCode;

    @Bind(R.id.account_authentication_tv_count_down)
    public TextView tvCountDown;

    @Bind(R.id.account_authentication_et_typeface)
    public EditText etEmail;

    @Bind(R.id.account_authentication_tv_register_register)
    public TextView tvRegister;

    /**
     * Created in initialize, started after a successful send, and cancelled in onDestroy.
     */
    private TimeCount countDownTimer;

    @Override
    public void initialize() {
        PAGE_NAME = "register";
        // 60000 ms in total with 1000 ms ticks gives about sixty ticks, each showing whole seconds
        // left.
        countDownTimer = new TimeCount(60000, 1000);

        // The helper gets the register button and both inputs, along with the two background
        // drawables and two text colours it switches the button between.
        SomeEditTextListener listener = new SomeEditTextListener();
        listener.bindViews(tvRegister, etEmail, etVerifyCode);
        listener.setBackgroundRes(R.drawable.bg_new_personal_account_normal, R.drawable.bg_new_personal_account_unclick);
        listener.setTextColors(getResources().getColor(R.color.c_323232), getResources().getColor(R.color.c_c4c4c4));
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_personal_register;
    }

    @OnClick({R.id.titlebarNormal_iv_leftBtn, R.id.account_authentication_tv_togo_login,
            R.id.account_authentication_tv_get_verifycode, R.id.account_authentication_tv_register_register})
    public void onClick(View view) {
        // One handler serves the four ids bound in the view binder, and the view's id picks the
        // branch.
        switch (view.getId()) {
            case R.id.titlebarNormal_iv_leftBtn:
                finish();
                break;
            case R.id.account_authentication_tv_togo_login:
                startActivity(new Intent(this, PersonalLoginActivity.class));
                break;
            case R.id.account_authentication_tv_get_verifycode:
                sendVerifyCode();
                break;
            case R.id.account_authentication_tv_register_register:
                // Both trimmed inputs must be non-empty, and only emptiness is checked. The first
                // empty one shows its toast and returns, so nothing is tracked or launched.
                String email = etEmail.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.show(getString(R.string.login_mail_empty));
                    return;
                }
                String verifyCode = etVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.show(getString(R.string.login_verify_code_empty));
                    return;
                }
                trackRegisterClick();
                // The code is passed on exactly as typed, since no request on this screen checks
                // it. This screen is not finished, so Back returns here.
                startActivity(new Intent(this, RegisterSetPasswordActivity.class)
                        .putExtra("account_type", "2")
                        .putExtra("vfc_code", verifyCode)
                        .putExtra("email", email));
                break;
        }
    }

    /*-- 埋点 --*/
    private void trackRegisterClick() {
        //邮箱注册->注册按钮
        StatisticsSDK.onEvent("register_click_register");
    }

    private void sendVerifyCode() {
        // The trimmed email text is read into phone. When it is empty, a toast is shown, no
        // request is made and the button stays enabled.
        String phone = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(getString(R.string.login_mail_empty));
            return;
        }
        // The button is disabled before the request so further taps cannot send more requests
        // while this one is pending.
        tvGetVerifyCode.setEnabled(false);
        ApiService.getApi().getVerificationCode("2", "2", phone, null)
                .enqueue(new BusinessCallback<VerificationCodeBean>(0) {
                    @Override
                    public void onSuccess(int status, VerificationCodeBean data, GMResponse gmResponse) {
                        // Starting the timer hands the button's state to onTick, which hides it
                        // and shows the countdown label.
                        countDownTimer.start();
                        ToastUtils.show(R.string.login_verify_success_send);
                        tvGetVerifyCode.setEnabled(false);
                    }

                    @Override
                    public void onError(int status, int code, String errMsg) {
                        ToastUtils.show(errMsg);
                        // On failure no countdown runs, so the button is re-enabled here to allow
                        // a retry.
                        tvGetVerifyCode.setEnabled(true);
                    }

                    @Override
                    public void onComplete(int status, Call execute) {
                        super.onComplete(status, execute);
                        dismissLD();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // the countdown stops with the screen, whose views are unbound now
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * This is a non-static inner class, so the timer can reach the activity's views and
         * resources; both durations are in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Undoes everything onTick set: the text, clickable and enabled states, visibility,
            // colour, and the hidden countdown label.
            tvGetVerifyCode.setText(R.string.login_input_send_verify_code);
            tvGetVerifyCode.setClickable(true);
            tvGetVerifyCode.setEnabled(true);
            tvCountDown.setVisibility(View.GONE);
            tvGetVerifyCode.setVisibility(View.VISIBLE);
            tvGetVerifyCode.setTextColor(getResources().getColor(R.color.c_323232));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            //设置不可点击
            tvGetVerifyCode.setVisibility(View.GONE);
            // Setting these states again on every tick is harmless, because each setter only
            // repeats the same value.
            tvGetVerifyCode.setClickable(false);
            tvGetVerifyCode.setEnabled(false);
            tvCountDown.setVisibility(View.VISIBLE);
            // Integer division truncates, so 4999 ms left shows as 4 seconds.
            tvCountDown.setText(mContext.getResources().getString(R.string.login_count_down, millisUntilFinished / 1000));
        }
    }
}
