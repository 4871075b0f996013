/*
 * Shows a privacy statement page bundled in the app's assets inside a web fragment. initialize
 * makes the centre title visible and sets its text. It then creates a HybridFragment with a
 * JsToNative bridge, places it in the fl_question_web container, and loads the page only from the
 * fragment's view-load-complete callback, where loadPrivacyPage reads the fragment's web view. The
 * back image opens MainActivity.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.MainActivity;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.webview.HybridFragment;
import com.selledex.alpha.common.webview.JsToNative;
import com.selledex.hybrid.core.CustomWebView;

public class PersonalPrivacyActivity extends BaseActivity{

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.center_tv)
    TextView mCenterTv;
    @Bind(R.id.fl_question_web)
    FrameLayout flQuestionWeb;

    private HybridFragment hybridFragment;
    CustomWebView webView;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_universal_webview;
    }

    @Override
    public void initialize() {
        mCenterTv.setVisibility(View.VISIBLE);
        mCenterTv.setText(getResources().getString(R.string.like_privacy_statement));

        hybridFragment = new HybridFragment();
        hybridFragment.setJsBridge(new JsToNative(this, hybridFragment));
        replaceFragmentByTag(R.id.fl_question_web, hybridFragment, "common_webview");
        hybridFragment.setOnViewLoadCompleteListener(() -> loadPrivacyPage());
    }

    private void loadPrivacyPage() {
        webView = hybridFragment.getWebView();
        webView.loadUrl("file:///android_asset/meizu_privacy.html");
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        // This starts MainActivity and does not call finish here.
        startActivity(new Intent(this, MainActivity.class));
    }
}
