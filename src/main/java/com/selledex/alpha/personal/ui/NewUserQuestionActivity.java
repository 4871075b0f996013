/*
 * Shows the skin questionnaire web page and, when the page reports success, offers a popup that
 * leads to the skin texture screen. parseIntent may add a skin id to the page URL. initialize
 * loads that URL in a HybridFragment and wires an InnerJsBride whose callback is showSkinPopup.
 * Choosing the popup's action opens SkinTextureActivity, logs the click and closes this screen.
 * Popup views and clicks are reported to StatisticsSDK under the same page and popup names.
 */
package com.selledex.alpha.personal.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.webview.HybridFragment;
import com.selledex.alpha.common.webview.JsToNative;
import com.selledex.alpha.face.view.FaceScanSkinTextureActivity;
import com.selledex.alpha.face.view.SkinTextureActivity;
import com.selledex.alpha.personal.view.NewUsertoSkinPopuWindow;
import com.selledex.hybrid.core.CustomWebView;
import com.selledex.statistics.StatisticsSDK;

import java.util.HashMap;
import java.util.Map;

public class NewUserQuestionActivity extends BaseActivity {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.fl_question_web)
    FrameLayout flQuestionWeb;
    CustomWebView webView;
    private String urlPath = "/alpha/question/1";

    private HybridFragment hybridFragment;

    private NewUsertoSkinPopuWindow skinPopup;

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        String skinId = intent.getStringExtra("check_skin_id");
        // Without check_skin_id the URL stays bare; with 'abc' it becomes
        // '/alpha/question/1?skin_id=abc'. initialize reads urlPath, so the suffix reaches the
        // page only if this runs first.
        if (skinId != null) {
            urlPath += "?skin_id=" + skinId;
        }
    }

    @Override
    public void initialize() {
        hybridFragment = new HybridFragment();
        hybridFragment.setUrl(ApiService.resolveBaseUrl() + urlPath);
        NewUserQuestionActivity.InnerJsBride bride = new NewUserQuestionActivity.InnerJsBride(NewUserQuestionActivity.this, hybridFragment);
        hybridFragment.setJsBridge(bride);
        replaceFragmentByTag(R.id.fl_question_web, hybridFragment, "common_webview");
        // skinQuestionnaireSuccess posts to the UI thread, so showSkinPopup can show a dialog
        // fragment.
        bride.setCallback(this::showSkinPopup);
        hybridFragment.setOnViewLoadCompleteListener(() -> {
            refreshWebView();
        });
    }

    private void refreshWebView() {
        webView = hybridFragment.getWebView();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_universal_webview;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Each call creates and shows a new popup and replaces the skinPopup reference.
     */
    public void showSkinPopup() {
        skinPopup = new NewUsertoSkinPopuWindow();
        skinPopup.show(this.getSupportFragmentManager(), "newUsertoSkinPopuWindow");
        skinPopup.setOnClickCompleteListener(this::openSkinTexture);
        trackPopupView();
    }

    /**
     * The next screen is started before this one and the named activities are finished.
     */
    private void openSkinTexture() {
        startActivity(new Intent(this, SkinTextureActivity.class));
        trackButtonClick("check_report");
        finishActivity(FaceScanSkinTextureActivity.class);
        finishActivity(SkinTextureActivity.class);
        finish();
    }

    private void trackPopupView() {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", "test_skin_problem_last");
        map.put("popup_name", "success");
        StatisticsSDK.onEvent("popup_view", map);
    }

    public static class InnerJsBride extends JsToNative {
        private NewUserQuestionActivity.InnerJsBride.OnCallbackListener callback;

        public InnerJsBride(@NonNull Context context, @NonNull HybridFragment fragment) {
            super(context, fragment);
        }

        public void setCallback(NewUserQuestionActivity.InnerJsBride.OnCallbackListener callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public void skinQuestionnaireSuccess() {
            // Page script calls this on the bridge thread; the callback itself runs on the UI
            // thread.
            runOnUiThread(() -> invokeCallback());
        }

        private void invokeCallback() {
            if (callback != null) {
                callback.onCallBack();
            }
        }

        public interface OnCallbackListener {
            void onCallBack();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any open popup when the screen leaves the foreground, including after
        // openSkinTexture starts the next activity.
        if (skinPopup != null) skinPopup.dismiss();
    }

    private void trackButtonClick(String buttonName) {
        Map<String, Object> map = new HashMap<>();
        map.put("page_name", "test_skin_problem_last");
        map.put("popup_name", "success");
        map.put("button_name", buttonName);
        // Click events carry the same page and popup names as the view event, plus the button name
        // passed in.
        StatisticsSDK.onEvent("on_click_button", map);
    }
}
