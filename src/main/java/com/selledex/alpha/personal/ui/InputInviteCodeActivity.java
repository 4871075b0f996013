/*
 * Reads an invite code from InviteCodeInputView and sends it to the invite-code API. When the
 * server accepts it, the page opens InviteCodeVerifySuccessActivity; otherwise it shows the error
 * label. Clicks reach onClick through the generated view binder.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.personal.view.InviteCodeInputView;
import com.selledex.networking.response.GMResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 输入邀请码页
 */

public class InputInviteCodeActivity extends BaseActivity {

    @Bind(R.id.iv_title_back)
    public View vTitleBack;

    @Bind(R.id.tv_verify_success_label2)
    public TextView tvErrorNoticeLabel;

    @Bind(R.id.tv_verify_success_label1)
    public InviteCodeInputView codeInputView;

    @Bind(R.id.bt_submit_invite_code)
    public Button btSubmit;

    /**
     * The back icon only closes the page; the submit button sends the request.
     */
    @OnClick({R.id.iv_title_back,R.id.bt_submit_invite_code})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.bt_submit_invite_code:
                submitInviteCode();
                break;
        }
    }

    /**
     * 提交邀请码,成功则跳转成功页面,失败则显示提示
     */
    public void submitInviteCode() {
        String inviteCode = codeInputView.getContentResult();
        // Only a code of exactly five characters is sent; a null code or any other length returns
        // silently, so a four-character code shows no message.
        if (inviteCode==null||inviteCode.length()!=5){
            return;
        }
        showLD();
        ApiService.getApi().submitInviteCode(inviteCode).enqueue(new Callback<GMResponse<String>>() {
            @Override
            public void onResponse(Call<GMResponse<String>> call, Response<GMResponse<String>> response) {
                response.message();
                dismissLD();
                // Success needs a parsed body with error 0; a null body, such as from a non-2xx
                // response, or any other error value shows the error label.
                if (response.body() != null && response.body().error==0){//成功,跳转成功页面
                    startActivity(new Intent(InputInviteCodeActivity.this,InviteCodeVerifySuccessActivity.class));
                    finish();
                }else {//失败,显示提示
                    tvErrorNoticeLabel.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<GMResponse<String>> call, Throwable t) {
                // Network or conversion failures also hide the loading dialog and show the same
                // error label as a rejected code.
                dismissLD();
                tvErrorNoticeLabel.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_input_invite_code;
    }

    @Override
    public void initialize() {

    }
}
