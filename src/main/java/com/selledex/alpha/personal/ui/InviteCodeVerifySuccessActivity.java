/*
 * Shows a static invite-code success screen whose back arrow closes it.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;

import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;

public class InviteCodeVerifySuccessActivity extends BaseActivity {

    @Override
    public void initialize() {

    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_invite_code_verify_success;
    }

    @OnClick({R.id.iv_title_back, R.id.bt_to_try})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            // A click on bt_to_try lands here and takes no action.
            default:

                break;
        }
    }
}
