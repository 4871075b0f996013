/*
 * Shows the face modeling success page with a fixed title; back closes it, and next opens
 * FaceMixActivity.
 */
package com.selledex.alpha.face.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;

/**
 * 人脸建模成功页面
 */

public class FaceBuildSuccessActivity extends BaseActivity {

    @Bind(R.id.titlebarNormal_tv_title)
    TextView titleTextView;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_face_build_success;
    }

    @Override
    public void initialize() {
        titleTextView.setText(getString(R.string.scan_success));
    }

    @OnClick(R.id.titlebarNormal_iv_leftBtn)
    public void onTitleBarBackClicked(final View view) {
        finish();
    }

    @OnClick(R.id.nextButton)
    public void onNextButtonClicked(final View view) {
        // Unlike back, next does not call finish, so this page stays on the back stack beneath
        // FaceMixActivity.
        this.startActivity(new Intent(this, FaceMixActivity.class));
    }
}
