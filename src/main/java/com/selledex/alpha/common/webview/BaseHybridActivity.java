/*
 * Abstract base activity for screens that host a hybrid web fragment under a title bar with like,
 * comment and share controls. Clicks on those controls arrive through onClick and go to
 * overridable hooks; the back button cancels and finishes. Two static listener classes carry
 * JavaScript-bridge data and loaded page titles back into onWebData and updateTitle. The hosted
 * fragment is reloaded on a new intent, and its web view is detached and destroyed before the
 * activity is torn down.
 */
package com.selledex.alpha.common.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.hybrid.core.CustomWebView;
import com.selledex.hybrid.core.GMHybridFragment;
import com.selledex.hybrid.core.JsBridge;

/**
 * controller+webView 的父类
 */
public abstract class BaseHybridActivity extends BaseActivity {

    @Bind(R.id.diary_iv_like)
    public ImageView mIvHeart;
    @Bind(R.id.titlebarNormal_iv_rightBtn)
    public ImageView mImgShare;
    @Bind(R.id.titlebarNormal_tv_title)
    public TextView mTitle;
    @Bind(R.id.diary_tv_sendComment)
    public TextView mTvComment;
    @Bind(R.id.diary_ll_heart)
    public LinearLayout mLLHeart;

    /**
     * Nothing here assigns this, so it may stay null; onNewIntent and onDestroy both check for
     * that.
     */
    public HybridFragment hybridFragment;

    /**
     * Called by WebDataListener with the raw string the JsBridge hands over.
     */
    public abstract void onWebData(String jsonObject);

    /**
     * The three click hooks default to no-ops, so subclasses override only the ones their layout
     * uses.
     */
    public void onShareClick() {
    }

    public void onCommentClick() {
    }

    public void onHeartClick() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent itself is not read here; only the current fragment is reloaded.
        if (hybridFragment != null) {
            hybridFragment.reload();
        }
    }

    /**
     * Reports RESULT_CANCELED to any caller that started this screen for a result, then closes it.
     */
    protected void cancel2() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Called from WebViewTitleListener. If getTitleText returns "Diary", that text is shown and
     * the page title is ignored; if it returns null or "", the title loaded from the web page is
     * shown instead.
     */
    final void updateTitle(String webViewTitle) {
        String titleText = getTitleText();
        if (!TextUtils.isEmpty(titleText)) {
            mTitle.setText(titleText);
        } else {
            // 如果没获取到 则显示web端的title
            mTitle.setText(webViewTitle);
        }
    }

    public abstract String getTitleText();

    /**
     * The ids listed here match the listeners set up in the view binder; any other id falls
     * through the switch and does nothing.
     */
    @OnClick({R.id.titlebarNormal_iv_leftBtn, R.id.diary_tv_sendComment, R.id.diary_ll_heart, R.id.titlebarNormal_iv_rightBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarNormal_iv_leftBtn:
                cancel2();
                break;
            case R.id.diary_tv_sendComment:
                //写评论
                onCommentClick();
                break;
            case R.id.diary_ll_heart:
                //喜欢
                onHeartClick();
                break;
            case R.id.titlebarNormal_iv_rightBtn:
                //分享
                onShareClick();
                break;
        }
    }

    @Override
    public void onDestroy() {

        // Each early return still calls super.onDestroy, so the activity finishes tearing down
        // even without a web view.
        if (null == hybridFragment) {
            super.onDestroy();
            return;
        }
        CustomWebView webView = hybridFragment.getWebView();
        if (null == webView) {
            super.onDestroy();
            return;
        }
        try {
            // The web view is first detached from its parent and cleared of child views, and only
            // then destroyed.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the teardown above threw, so super.onDestroy is always reached
            // on this path.
            super.onDestroy();
        }
    }

    /**
     * Adapts the bridge callback to the activity by forwarding every received string to onWebData;
     * it holds a strong reference to the activity it was given.
     */
    static class WebDataListener implements JsBridge.OnLoadWebDataListener {
        BaseHybridActivity activity;

        WebDataListener(BaseHybridActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleWebData(String str) {
            this.activity.onWebData(str);
        }
    }

    /**
     * Forwards each title the fragment reports to updateTitle, which decides whether it is shown.
     */
    static class WebViewTitleListener implements GMHybridFragment.OnLoadWebViewTitleListener {
        BaseHybridActivity activity;

        WebViewTitleListener(BaseHybridActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadWebViewTitle(String title) {
            this.activity.updateTitle(title);
        }
    }
}
