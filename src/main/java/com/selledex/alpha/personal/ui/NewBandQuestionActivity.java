/*
 * Shows the brand questionnaire web page and sends the user onward when the page reports the
 * outcome. The entry intent supplies fromPage and templateId. initialize builds the page URL from
 * templateId and wires an InnerJsBride whose callback lands in handleSurveyResult. The page either
 * asks for login or ends the questionnaire with a record id. In the second case,
 * handleSurveyResult opens a follow-up screen chosen by fromPage and closes this one. Back
 * navigation steps through the WebView history once the page has loaded.
 */
package com.selledex.alpha.personal.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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
import com.selledex.alpha.flutter.PageRouter;
import com.selledex.alpha.flutter.base.FlutterMap;
import com.selledex.hybrid.core.CustomWebView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBandQuestionActivity extends BaseActivity {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.fl_question_web)
    FrameLayout flQuestionWeb;
    /**
     * Filled only when the fragment reports that its view has finished loading.
     */
    CustomWebView webView;
    private String urlPath = "/alpha/brand-question/1";
    private String fromPage;
    private HybridFragment hybridFragment;
    private String templateId;

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
    }

    @Override
    public void initialize() {
        hybridFragment = new HybridFragment();
        NewBandQuestionActivity.InnerJsBride bride = new NewBandQuestionActivity.InnerJsBride(NewBandQuestionActivity.this,
                hybridFragment);
        hybridFragment.setJsBridge(bride);
        // templateId is concatenated as is: '3' gives '/alpha/brand-question/1?template_id=3', and
        // a missing value gives '?template_id=null'.
        urlPath = urlPath + "?template_id=" + templateId;
        hybridFragment.setUrl(ApiService.resolveBaseUrl() + urlPath);
        replaceFragmentByTag(R.id.fl_question_web, hybridFragment, "common_webview");
        // The bridge calls back on the UI thread, so handleSurveyResult can start activities
        // directly.
        bride.setCallback((id, needLogin) -> {
            handleSurveyResult(id, needLogin);
        });
        hybridFragment.setOnViewLoadCompleteListener(() -> refreshWebView());
    }

    private void refreshWebView() {
        webView = hybridFragment.getWebView();
    }

    @Override
    public void intentWithActionView(Uri placeHolderUri) {
        super.intentWithActionView(placeHolderUri);
        // Deep-link entry reads both values from the URI query; intentWithNormal reads the same
        // keys from intent extras.
        fromPage = placeHolderUri.getQueryParameter("from_page");
        templateId = placeHolderUri.getQueryParameter("template_id");
    }

    @Override
    public void intentWithNormal(Intent placeHolderUri) {
        fromPage = placeHolderUri.getStringExtra("from_page");
        templateId = placeHolderUri.getStringExtra("template_id");
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_universal_webview;
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void handleSurveyResult(String surveyRecordId, boolean needLogin) {
        // Login starts while this screen stays open, so the questionnaire is still there when the
        // user returns.
        if (needLogin) {
            startLogin();
        } else {
            // TextUtils.equals is null-safe, so an absent fromPage takes the Flutter route.
            if (TextUtils.equals(fromPage, "upload_avatar")) {
                startActivity(new Intent(NewBandQuestionActivity.this,
                        RecommendFocusActivity.class));
            } else {
                Intent intent = new Intent();
                intent.putExtra("flutter_page_name", "activity_report");
                intent.putExtra("page_name", "my_expert_reputation");
                intent.putExtra("referer_page_name", PAGE_NAME);
                ArrayList<FlutterMap> paramsMap = new ArrayList<>();
                paramsMap.add(new FlutterMap("survey_record_id", surveyRecordId));
                // The report's template_id is the literal '1', independent of the templateId used
                // for the page URL.
                paramsMap.add(new FlutterMap("template_id", "1"));
                paramsMap.add(new FlutterMap("fromPage", "brand_question_last"));
                intent.putParcelableArrayListExtra("key_params", paramsMap);
                PageRouter.routeUrlWithIntent(NewBandQuestionActivity.this,
                        "gmlike://flutterPage",
                        intent);
            }
            // Both routes close the questionnaire after starting the next screen.
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // webView is null until the ready listener fires, so back pressed before that leaves the page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public static class InnerJsBride extends JsToNative {
        private NewBandQuestionActivity.InnerJsBride.OnCallbackListener callback;

        public InnerJsBride(@NonNull Context context, @NonNull HybridFragment fragment) {
            super(context, fragment);
        }

        public void setCallback(NewBandQuestionActivity.InnerJsBride.OnCallbackListener callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public void questionEnd(String json) {
            runOnUiThread(() -> dispatchEndResult(json));
        }

        private void dispatchEndResult(String json) {
            if (callback != null) {
                try {
                    JSONObject object = new JSONObject(json);
                    // A JSON object without an id reports '2'. JSON that cannot be parsed is
                    // logged, and the callback is not called.
                    String resultId = object.optString("id", "2");
                    callback.onCallBack(resultId, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void toLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty id with needLogin true sends handleSurveyResult down the login
                    // branch.
                    if (callback != null) callback.onCallBack("", true);
                }
            });
        }

        public interface OnCallbackListener {
            void onCallBack(String value, boolean needLogin);
        }
    }
}
