/*
 * Hosts a hybrid web page inside a fragment, under a native title bar that the page configures. A
 * deep link or normal intent supplies the URL and flags, and initialize gates loading behind
 * login. initJs then builds the fragment and wires the JS bridge. The page's global data
 * (handlerGlobalPageData) sets the title, share data, right-hand buttons, analytics names and
 * scroll-fade header height. JavaScript calls back through JsToNative and the "common_webview"
 * interface to change the title bar, run right-button actions and save base64 images to the DCIM
 * folder.
 */
package com.selledex.alpha.common.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Keep;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.event.EventMessage;
import com.selledex.alpha.common.bean.CommonWebViewRightBtnBean;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.DialogForShareAlpha;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.utils.ColorUtils;
import com.selledex.alpha.utils.DateUtils;
import com.selledex.alpha.utils.UrlParamAnalysis;
import com.selledex.hybrid.core.CustomWebView;
import com.selledex.hybrid.core.GMHybridFragment;
import com.selledex.hybrid.core.ProtocolFilter;
import com.selledex.share.bean.ShareBean;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ScreenUtils;
import com.selledex.utils.StatusBarUtil;
import com.selledex.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@Keep
public class CommonWebViewActivity extends BaseActivity implements JsToNative.OnJsCallbackListener {
    @Bind(R.id.title_bar_img_back)
    public ImageView imgBack;
    @Bind(R.id.title_bar_tv_title)
    public TextView tvTitle;
    @Bind(R.id.title_bar_img_share)
    public ImageView imgShare;
    @Bind(R.id.title_bar_tv_button)
    public TextView tvRightBtn;
    @Bind(R.id.title_bar_img_button)
    public ImageView imgRightBtn;
    @Bind(R.id.commen_webview_shadow)
    public View titleBarDivider;
    @Bind(R.id.common_webview_title_bar)
    RelativeLayout titleBarVarietyHybrid;
    protected ShareBean mShareBean;
    /**
     * Starts at 1 as a "not yet set" marker; the scroll listener ignores 1 and non-positive
     * values, so the bar only fades once the page has sent header_height.
     */
    public int headerHeight = 1;
    public String mUrl;
    public HybridFragment webViewFragment;
    public View commonStatusBarView;
    public FrameLayout commonContent;
    public int isAlpha;
    private ImageView ivBarFollow;
    private boolean hideFinish = false;
    /**
     * Image URL for the follow icon, taken from navigation.right_button in the page data.
     */
    private String rightButtonUrl; 
    /**
     * Only its presence matters: the follow click runs a fixed handleFollow script whenever this
     * is non-empty.
     */
    private String rightButtonTojs; 
    private boolean needLogin = false;
    private String is_push;
    /**
     * Latches to false: once any call hides the title bar, later calls asking to show it cannot
     * bring it back.
     */
    private boolean lastShow = true;
    /**
     * Set while a save is running so a second bridge call made meanwhile returns at once instead
     * of writing another file.
     */
    private boolean isSavingPic = false;

    public String loadUrl() {
        return mUrl;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_common_webview;
    }

    @Override
    public void intentWithActionView(Uri data) {
        super.intentWithActionView(data);
        mUrl = data.getQueryParameter("url");
        EXTRA_PARAM = "";
        // A URL without "http" is treated as relative to the API base, e.g. "/topic?id=3" becomes
        // the base URL followed by that path.
        if (!TextUtils.isEmpty(mUrl) && !mUrl.contains("http")) {
            mUrl = ApiService.resolveBaseUrl() + mUrl;
        }
        // Any app can send this link, and the page gets the native bridges: only the app's own host is loaded.
        if (!TextUtils.isEmpty(mUrl) && !TextUtils.equals(Uri.parse(mUrl).getHost(), Uri.parse(ApiService.resolveBaseUrl()).getHost())) {
            mUrl = null;
        }
        is_push = data.getQueryParameter("is_push");
        if (TextUtils.isEmpty(is_push)) {
            is_push = "0";
        }

        // navigation_color_clear=1 makes the title bar start fully transparent so the page draws
        // under it. Any other number leaves the bar opaque, and a non-numeric value throws from
        // parseInt.
        if (!TextUtils.isEmpty(mUrl)) {
            if (!TextUtils.isEmpty(UrlParamAnalysis.getParam(mUrl, "navigation_color_clear"))) {
                this.isAlpha = Integer.parseInt(UrlParamAnalysis.getParam(mUrl, "navigation_color_clear"));
                if (this.isAlpha == 1) {
                    titleBarVarietyHybrid.setAlpha(0f);
                    setStatusBar();
                }
            }

            if (!TextUtils.isEmpty(UrlParamAnalysis.getParam(mUrl, "referrer"))) {
                REFERRER = UrlParamAnalysis.getParam(mUrl, "referrer");
            }
        }
        // Login is required only when the URL carries need_login=yes; a null URL never requires
        // it.
        needLogin = !TextUtils.isEmpty(mUrl) && TextUtils.equals("yes", UrlParamAnalysis.getParam(mUrl, "need_login"));
    }

    @Override
    public void intentWithNormal(Intent data) {
        super.intentWithNormal(data);
        mUrl = data.getStringExtra("url");
        hideFinish = data.getBooleanExtra("hide_finish", false);
    }

    @Override
    public void initialize() {
        // Without a session the page is not built at all; onLoginSuccess builds it once login
        // completes.
        if (isLogin()) {
            initJs();
        } else {
            startLogin();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reached when the user comes back from the login screen without logging in, so a page
        // that requires login closes instead of staying blank.
        if (needLogin && !isLogin()) {
            finish();
        }
    }

    /**
     * Must run before the page loads: the bridge and listeners are attached to the fragment before
     * it is added, and the fragment replaces any earlier one under the same tag.
     */
    private void initJs() {
        ivBarFollow = (ImageView) findViewById(R.id.title_bar_follow);
        commonStatusBarView = findViewById(R.id.common_webview_top_view);
        commonContent = (FrameLayout) findViewById(R.id.common_webview_content);
        if (hideFinish) {
            imgBack.setVisibility(View.GONE);
        }
        webViewFragment = new HybridFragment();
        JsToNative jsBridge = new JsToNative(this, webViewFragment);
        jsBridge.setOnJsCallbackListener(this);
        webViewFragment.setJsBridge(jsBridge);
        webViewFragment.setGlobalDataLoadedListener(s -> handlerGlobalPageData(s));
        webViewFragment.setOnLoadWebViewTitleListener(s -> tvTitle.setText(s));
        // An opaque bar pushes the content down by the title bar height. A transparent one keeps
        // content at the top and instead sizes the hidden status-bar spacer to the real status bar
        // height, ready for the scroll fade.
        if (isAlpha != 1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commonContent.getLayoutParams();
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.titlebar_height);
            commonContent.setLayoutParams(layoutParams);
        } else {
            commonStatusBarView.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(mContext);
            commonStatusBarView.setAlpha(0f);
        }
        // The WebView exists only after the fragment's view is built, so the JS interface and the
        // URL are set here rather than in initJs itself.
        webViewFragment.setOnViewLoadCompleteListener(new GMHybridFragment.OnViewLoadCompleteListener() {
            @Override
            public void onViewLoadComplete() {
                webViewFragment.getWebView().addJavascriptInterface(CommonWebViewActivity.this, "common_webview");
                webViewFragment.setUrl(loadUrl());
            }
        });
        webViewFragment.setProtocolFilter(new CommonWebViewProtocolFilter());
        replaceFragmentByTag(R.id.common_webview_content, webViewFragment, "common_webview");
    }

    /**
     * Called from handlerGlobalPageData once header_height arrives, and does nothing until the
     * fragment's WebView exists.
     */
    public void setUpTitleBar() {
        if (webViewFragment == null || webViewFragment.getWebView() == null) {
            return;
        }
        // Fade the status bar and title bar in as the page scrolls past the header
        webViewFragment.getWebView().getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (headerHeight > 0 && headerHeight != 1) {
                            // Opacity is scroll distance over header height, e.g. scrollY 150 with
                            // a 300 px header gives 0.5, so the bar is fully opaque once the
                            // header has scrolled away.
                            float alpha = ((float) webViewFragment.getWebView().getScrollY())
                                    / ((float) headerHeight);
                            commonStatusBarView.setAlpha(alpha);
                            titleBarVarietyHybrid.setAlpha(alpha);
                            titleBarVarietyHybrid.setBackgroundColor(ColorUtils.getAlphaColor(alpha, ContextCompat.getColor(mContext, R.color.white)));
                        }
                    }
                });
    }

    @JavascriptInterface
    public void clickRightBtn(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = JSON.parseObject(json);
                    CommonWebViewRightBtnBean rightButton = JSON.parseObject(obj.getString("right_button"),
                            CommonWebViewRightBtnBean.class);
                    if (!TextUtils.isEmpty(rightButton.url)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rightButton.url)));
                    } else if (!TextUtils.isEmpty(rightButton.js_function)) {
                        // The js_function string is handed to the WebView as a URL to load, so it
                        // is run in the page.
                        webViewFragment.loadUrl(rightButton.js_function);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reached both from the fragment's global-data listener and from the bridge's globalDataLoad.
     * Any parse error or missing key throws, is caught and logged, and skips every step after it.
     */
    public void handlerGlobalPageData(String s) {
        try {
            JSONObject dataObj = JSON.parseObject(s);
            PAGE_NAME = dataObj.getString("page_name");
            BUSINESS_ID = dataObj.getString("business_id");
            if (!TextUtils.isEmpty(dataObj.getString("name"))) {
                tvTitle.setText(dataObj.getString("name"));
            }
            if (dataObj.containsKey("header_height")) {
                // header_height arrives in dp and is converted to pixels for comparison with the
                // WebView's scrollY.
                headerHeight = ScreenUtils.dipToPixelsRounded(dataObj.getInteger("header_height").intValue());

                if (!TextUtils.isEmpty(dataObj.getInteger("header_height").toString())) {
                    setUpTitleBar();
                }
            }


            if (dataObj.containsKey("navigation")) {
                JSONObject navigation = dataObj.getJSONObject("navigation");
                if (navigation.containsKey("right_button")) {
                    rightButtonUrl = navigation.getString("right_button");
                }
                if (navigation.containsKey("right_action")) {
                    rightButtonTojs = navigation.getString("right_action");
                }
            }

            // The defaults are applied after reading so that analytics and TAG always get a page
            // name, "common_webview" when the page sends none.
            if (TextUtils.isEmpty(PAGE_NAME)) {
                PAGE_NAME = "common_webview";
            }
            if (TextUtils.isEmpty(BUSINESS_ID)) {
                BUSINESS_ID = "";
            }

            if (!TextUtils.isEmpty(rightButtonUrl)) {
                ivBarFollow.setVisibility(View.VISIBLE);
                AlphaGlide.config(this).setPageName(PAGE_NAME).setUrl(rightButtonUrl).setView(ivBarFollow).build();
            }
            TAG = PAGE_NAME;
            // The page-start event is sent here, only once global data arrives, so that it carries
            // the page's own name and business id.
            pageIn();

            mShareBean = JSON.parseObject(dataObj.getString("share_data"), ShareBean.class);
            if (mShareBean != null) {

                // The share icon appears whenever share data parses, unless the page sets
                // hide_share to true; a missing flag counts as not hidden.
                if (dataObj.getBoolean("hide_share") == null || !dataObj.getBoolean("hide_share")) {
                    imgShare.setVisibility(View.VISIBLE);
                }
            }
            CommonWebViewRightBtnBean rightButton = JSON.parseObject(dataObj.getString("right_button"),
                    CommonWebViewRightBtnBean.class);

            // An icon takes precedence over text, so a right button never shows both views.
            if (!TextUtils.isEmpty(rightButton.icon)) {
                imgRightBtn.setVisibility(View.VISIBLE);
                AlphaGlide.config(this).setPageName(PAGE_NAME).setUrl(rightButton.icon).setView(imgRightBtn).build();
            } else if (!TextUtils.isEmpty(rightButton.text)) {
                tvRightBtn.setVisibility(View.VISIBLE);
                tvRightBtn.setText(rightButton.text);
            }

            if (dataObj.getBoolean("hide_navigation_shadow")) {
                titleBarDivider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.title_bar_img_back, R.id.title_bar_img_share, R.id.title_bar_tv_button,
            R.id.title_bar_img_button, R.id.title_bar_follow})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_img_back:
                EventBus.getDefault().post(new EventMessage<>(20, "msg"));
                finish();
                break;
            case R.id.title_bar_img_share:
                share();
                break;
            case R.id.title_bar_tv_button:
            case R.id.title_bar_img_button:
                // The native button does not act itself: it asks the page to pass its global data
                // back into clickRightBtn, which then decides between opening a URL and running
                // script.
                webViewFragment.loadUrl("javascript:window.common_webview.clickRightBtn(JSON.stringify(window.GLOBAL.pagedata))");
                break;
            case R.id.title_bar_follow:
                if (!TextUtils.isEmpty(rightButtonTojs)) {
                    // Runs the page's handleFollow through its pack runner, and only when the page
                    // declared a right_action.
                    webViewFragment.loadUrl("javascript:window.gm.pack.run('handleFollow')");
                }
                break;
            default:
        }
    }

    public void share() {
        // Sharing needs a share URL, which is also used as the copy-link text, so without one the
        // click does nothing.
        if (mShareBean == null || TextUtils.isEmpty(mShareBean.url)) {
            return;
        }
        if (!TextUtils.isEmpty(PAGE_NAME)) {
            HashMap<String, Object> shareMap = new HashMap<>();
            shareMap.put("page_name", PAGE_NAME);
            shareMap.put("business_id", BUSINESS_ID);
            shareMap.put("referrer", REFERRER);
            StatisticsSDK.onEvent("on_click_common_webview_share", shareMap);
        }
        new DialogForShareAlpha.Builder(this).setShareParams(mShareBean).setCopyLinkUrl(mShareBean.url).build()
                .show();
    }

    /**
     * Reports the page start with the entry time in whole seconds, plus referrer and push fields
     * gathered from the intent.
     */
    private void pageIn() {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("business_id", BUSINESS_ID);
        properties.put("referrer", REFERRER);
        properties.put("in", String.valueOf(System.currentTimeMillis() / 1000));
        properties.put("referrer_id", REFERRER_ID);
        properties.put("is_push", is_push);
        properties.put("extra_param", EXTRA_PARAM);
        StatisticsSDK.onPageStart(PAGE_NAME, properties);
    }

    @Override
    public boolean isImageViewStatusBar() {
        // Tells the base class the status bar area is drawn over by page content when the
        // transparent title bar is in use.
        return isAlpha == 1;
    }

    /**
     * Shows the follow icon with a new image URL; the caller must already be on the UI thread,
     * unlike the bridge callbacks that post themselves.
     */
    @UiThread
    public void setRightButtonState(String rightUrl) {
        ivBarFollow.setVisibility(View.VISIBLE);
        AlphaGlide.config(this).setPageName(PAGE_NAME).setUrl(rightUrl).setView(ivBarFollow).build();
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        if (webViewFragment != null) {
            webViewFragment.reload();
        } else {
            initJs();
        }
    }

    @Override
    public void showTitleBar(final boolean show) {
        // Computed on the calling thread before posting, so the latch holds even when several
        // calls are queued.
        lastShow = show && lastShow;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lastShow) {
                    titleBarVarietyHybrid.setVisibility(View.VISIBLE);
                } else {
                    titleBarVarietyHybrid.setVisibility(View.GONE);
                    // Once the bar is gone the content's top margin is cleared so the page fills
                    // the space the bar used.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commonContent.getLayoutParams();
                    layoutParams.topMargin = 0;
                    commonContent.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void globalDataLoad(String data) {
        this.handlerGlobalPageData(data);
    }

    @Override
    public void insSavePicToLocal(String data) {
        // The result is dropped; success is shown only by the toast from saveSuccess.
        savePicToSdCard(data);
    }

    @Override
    public void localStore(String str) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Builds a fresh fragment and bridge for whatever mUrl holds then, replacing the previous
        // fragment under the same tag.
        super.onNewIntent(intent);
        initJs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webViewFragment == null) return;

        CustomWebView webView = webViewFragment.getWebView();

        if (webView == null) return;

        // The WebView is detached from its parent first, then loading stops and JavaScript is
        // turned off so page script cannot call the bridge during teardown.
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The event is posted on every back press. With hideFinish set the press is consumed
            // and the activity stays open, matching the hidden back arrow.
            EventBus.getDefault().post(new EventMessage<>(20, "msg"));
            return hideFinish || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean savePicToSdCard(String data) {
        if (isSavingPic) return true;
        isSavingPic = true;
        // Expects a data URL such as "data:image/png;base64,AAAA" and keeps only what follows the
        // first comma; with no comma indexOf gives -1, so the whole string is decoded.
        String imgBase = data.substring(data.indexOf(",") + 1);
        String AlbumPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath();
        // Named by the current time to the second, so two saves in the same second target the same
        // file.
        File file = new File(AlbumPath,
                "like_" + DateUtils.formatTimestamp(System.currentTimeMillis() / 1000, "yyyyMMddHHmmss") + ".png");
        String filePath = file.toString();
        byte[] bytes = Base64.decode(imgBase, Base64.DEFAULT);
        Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            saveSuccess(file);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The busy flag is cleared whether the write succeeds or throws, so a failed save does
            // not block later ones.
            isSavingPic = false;
        }

        return true;
    }

    private void saveSuccess(final File file) {
        // Posted to the UI thread because saves start from bridge calls. The file is registered
        // with the media scanner and also announced by broadcast so gallery apps list the new
        // image.
        runOnUiThread(() -> {
            ToastUtils.show(getString(R.string.save_ins_report_success));
            MediaScannerConnection.scanFile(CommonWebViewActivity.this,
                    new String[]{file.getAbsolutePath()}, null, null);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file.getAbsoluteFile())));
        });
    }

    /**
     * Intercepts custom-scheme links from the page; links whose authority contains common_webview
     * or home are reopened as view intents, so they can reach this screen again or the home
     * screen.
     */
    class CommonWebViewProtocolFilter extends ProtocolFilter {

        @Override
        public boolean openSchemeUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return super.openSchemeUrl(url);
            }
            Uri uri = Uri.parse(url);
            // A null parse result is reported as handled, so the link is neither opened nor passed
            // on to the default handling.
            if (uri == null) {
                return true;
            }
            String host = uri.getAuthority();
            if (!TextUtils.isEmpty(host) && (host.contains("common_webview") ||
                    host.contains("home"))) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else {
                return super.openSchemeUrl(url);
            }

        }
    }
}
