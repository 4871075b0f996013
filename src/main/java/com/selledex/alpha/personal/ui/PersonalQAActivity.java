/*
 * Hosts the Ask web page for the user whose id is cached under user_uid. initialize sets up a
 * translucent status bar, hides the back image and the skip text, and loads a HybridFragment at a
 * URL built from that cached id. Gender strings reported by the page through two callbacks are
 * written to the same cache. Clicking the right-hand text asks the page to run its askSkipEvent
 * handler. The hardware back key is consumed, and onLoginSuccess reloads the page with a freshly
 * built URL.
 */
package com.selledex.alpha.personal.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.UrlConstantsH5;
import com.selledex.alpha.common.webview.HybridFragment;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.utils.AlphaStatusBarUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.hybrid.core.ProtocolFilter;

public class PersonalQAActivity extends BaseActivity {

    @Bind(R.id.titlebarNormal_iv_leftBtn)
    public ImageView ivBack;
    @Bind(R.id.titlebarNormal_tv_rightText)
    public TextView tvRightSkip;
    @Bind(R.id.titlebarNormal_view_divider)
    public View titleBarBottomLine;
    @Bind(R.id.personal_qa_hybrid_content)
    public FrameLayout flWebView;
    @Bind(R.id.common_view_split)
    public View viewSplit;

    private HybridFragment hybridFragment;

    public int mode = 1;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_personal_qa;
    }

    @Override
    public void intentWithActionView(Uri data) {
        super.intentWithActionView(data);
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
    }

    @Override
    public void initialize() {
        PAGE_NAME = "personal_qa";
        setupStatusBar();
        // Both title-bar controls start hidden, and nothing in this class makes them visible
        // again.
        tvRightSkip.setVisibility(View.GONE);
        tvRightSkip.setText(getString(R.string.skip));
        ivBack.setVisibility(View.GONE);
        hybridFragment = new HybridFragment();
        hybridFragment.setProtocolFilter(new OrganizationProtocolFilter());
        // Both listeners route to saveGender, so a value from either the web-data callback or the
        // global-data callback is cached as gender.
        hybridFragment.setOnLoadWebDataListener(name -> saveGender(name));
        hybridFragment.setGlobalDataLoadedListener(htmlString -> saveGender(htmlString));


        // The url is built when the screen is created and again after login, so a user id cached
        // later takes effect then.
        webUrl = buildAskUrl();
        hybridFragment.setUrl(webUrl);
        replaceFragmentByTag(R.id.personal_qa_hybrid_content, hybridFragment, "personal_qa");

    }

    private String webUrl;

    @OnClick(R.id.titlebarNormal_tv_rightText)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebarNormal_tv_rightText:
                // Runs the page's askSkipEvent through a javascript: URL rather than handling skip
                // natively.
                hybridFragment.loadUrl("javascript:window.hybrid.dispatcher.run('askSkipEvent')");
                break;
        }
    }

    private void setupStatusBar() {
        // First sets fits-system-windows, then makes the status bar translucent, then tries dark
        // status icons; that last call returns whether it succeeded.
        AlphaStatusBarUtil.setFitsSystemWindows(this, true);
        AlphaStatusBarUtil.setTranslucentStatus(this);
        boolean successBar = AlphaStatusBarUtil.setStatusBarDarkTheme(this, true);
        if (!successBar) {
            //如果不支持设置状态栏图标颜色，那么我们就使用黑色半透明背景
            AlphaStatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    public boolean isImageViewStatusBar() {
        return true;
    }

    /**
     * 带上用户id，生成Ask问题url
     */
    private String buildAskUrl() {
        // With user_uid "42" cached, this returns the base URL followed by "/ask?user_id=42". The
        // id is inserted as-is, without URL encoding.
        return UrlConstantsH5.getBaseUrl() + String.format("/ask?user_id=%s",
                CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", ""));
    }

    private void saveGender(String gender) {
        // Null or empty values are ignored, so a cached gender is never overwritten with a blank
        // one.
        if (!TextUtils.isEmpty(gender)) {
            CacheManager.getCache(Constants.CACHE_NAME).putString("gender", gender);
        }
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        // Rebuilds the url and loads the page so it picks up the user id after login.
        webUrl = buildAskUrl();
        hybridFragment.loadUrl(webUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so pressing back does not leave this screen.
            // Every other key goes to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For every URL it returns whatever ProtocolFilter.openSchemeUrl returns.
     */
    class OrganizationProtocolFilter extends ProtocolFilter {

        @Override
        public boolean openSchemeUrl(String urlString) {
            if (!TextUtils.isEmpty(urlString)) {

                Uri uri = Uri.parse(urlString);
            }

            return super.openSchemeUrl(urlString);
        }
    }
}
