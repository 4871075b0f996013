/*
 * Shows the registration agreement. initialize adds a HybridFragment to the content container and
 * points it at the resolved base URL plus the agreement path, and the back icon finishes the
 * activity.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.webview.HybridFragment;

public class UserAgreementActivity extends BaseActivity {
    @Bind(R.id.common_webview_content)
    FrameLayout common_webview_content;
    @Bind(R.id.imgBack)
    ImageView imgBack;
    public HybridFragment hybridFragment;

    private String agreementPath = "/alpha/register-agreement";

    @Override
    public int loadLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void initialize() {
        hybridFragment = new HybridFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.common_webview_content, hybridFragment)
                .commit();
        // The URL is set right after commit, which runs asynchronously, so the fragment may not be
        // attached yet when it receives its URL.
        hybridFragment.setUrl(ApiService.resolveBaseUrl() + agreementPath);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
