/*
 * A WebView configured in one step from a Config: setConfig2 copies the bridge, user-agent suffix,
 * white list and listeners into fields, then runs setup. setup adds a thin progress bar, enables
 * JavaScript and DOM storage, installs its own page and chrome clients and registers the script
 * bridge. Every loadUrl first copies cookies from the cookies listener into the platform cookie
 * store, when the URL is http(s) and passes the white list. Page events go to the optional
 * OnPageStatusListener and file-chooser requests to OnFileChooseListener. The progress bar is
 * moved on each scroll so it stays at the visible top edge.
 */
package com.selledex.hybrid.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.selledex.hybrid.R;
import com.selledex.uikit.view.WMDialog;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;

public class CustomWebView extends WebView {
    /**
     * Appended to the platform's default user agent in setup rather than replacing it.
     */
    private String userAgent;
    private String jsInterfaceName;
    private JsBridge jsBridge;
    private IWhiteList whiteList;
    private Config config;
    /**
     * Optional; every page-client callback checks it for null before forwarding. Set from Config
     * and replaceable later through setPageStatusListener.
     */
    private OnPageStatusListener pageStatusListener;
    /**
     * Set by every constructor and again in setup. Used for resources, cookie sync, dialogs and
     * starting download intents.
     */
    private Context context;
    /**
     * Created in setup, so it is null until setConfig2 has run.
     */
    public ProgressBar progressBar;
    private OnFileChooseListener fileChooseListener;
    private JsBridge.OnLoadWebDataListener loadWebDataListener;
    private GMHybridFragment.OnLoadCookiesListener cookiesListener;


    /**
     * Call after construction and before the first load. It copies every Config value into this
     * view and then runs setup; each call runs setup again and adds another progress bar.
     */
    public CustomWebView setConfig2(Config config) {
        this.config = config;
        this.userAgent = config.userAgent;
        this.jsBridge = config.jsBridge;
        this.jsInterfaceName = config.jsInterfaceName;
        this.whiteList = config.whiteList;
        this.pageStatusListener = config.pageStatusListener;
        this.loadWebDataListener = config.loadWebDataListener;
        this.cookiesListener = config.cookiesListener;
        setup(context);
        return this;
    }

    /**
     * Only stores the context; no settings, clients or bridge are applied until setConfig2.
     */
    public CustomWebView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void loadUrl(String url) {
        // Cookies are written before the load starts so the first request can already carry them.
        syncCookies(context, url);
        super.loadUrl(url);
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setup(Context context) {
        if (config == null) {
            throw new RuntimeException("please invoke CustomWebView instance #setConfig(Config config)");
        }
        this.context = context;
        float screenDensity = context.getResources().getDisplayMetrics().density;
        // Two density-independent pixels; for example, density 3.0 gives a 6px-high bar.
        int progressHeight = (int) (screenDensity * 2.0F);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params start at x 0, y 0; onScrollChanged later moves the bar by changing
        // x and y.
        AbsoluteLayout.LayoutParams layoutParams =
                new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT
                        , progressHeight, 0, 0);
        progressBar.setLayoutParams(layoutParams);
        Drawable progressDrawable = context.getResources().getDrawable(R.drawable.hybrid_progress_loading);
        progressBar.setProgressDrawable(progressDrawable);
        addView(progressBar);

        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Mixed-content mode exists only from API 21; compatibility mode lets some insecure
        // subresources load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // No separator is inserted here, so any space before the suffix has to come from the
        // configured value.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + userAgent);
        setWebViewClient(new CustomWebClient());
        setWebChromeClient(new CustomWebChromeClient());

        // The listener is handed to the bridge before the bridge is exposed to page scripts under
        // jsInterfaceName.
        jsBridge.setOnLoadWebDataListener(loadWebDataListener);
        addJavascriptInterface(jsBridge, jsInterfaceName);

        // Downloads are not handled in the view; the URL goes to whatever app can view it.
        // NEW_TASK is set because the stored context may not be an Activity.
        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CustomWebView.this.context.startActivity(intent);
            }
        });
    }

    public CustomWebView setPageStatusListener(OnPageStatusListener pageStatusListener) {
        this.pageStatusListener = pageStatusListener;
        return this;
    }

    public CustomWebView setFileChooseListener(OnFileChooseListener fileChooseListener) {
        this.fileChooseListener = fileChooseListener;
        return this;
    }

    /**
     * 同步cookies到webview
     */
    public void syncCookies(Context context, String url) {
        // Cookies are written only for non-empty http or https URLs that the white list allows and
        // that have a host. Any other URL, a missing listener or an empty cookie list returns
        // without touching the cookie store.
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http://") && !url.startsWith("https://")) return;//非http,https链接,暂不同步cookie

        // 若超过域名配置,暂不同步cookie
        boolean isUrlAllowed = whiteList.isAllowed(url);
        if (!isUrlAllowed) return;

        Uri parseUrl = Uri.parse(url);
        String domain = parseUrl.getHost();

        if (TextUtils.isEmpty(domain)) return;
        if(null == cookiesListener) return;
        List<HttpCookie> cookies = cookiesListener.getCookies();
        if (null == cookies || cookies.size() == 0) return;

        // createInstance prepares the legacy sync manager whose sync call follows the writes
        // below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (cookies != null && cookies.size() > 0) {
            // Session cookies are cleared before the new ones are written.
            cookieManager.removeSessionCookie();
            for (int index = 0; index < cookies.size(); index++) {
                HttpCookie cookie = cookies.get(index);
                StringBuilder sb = new StringBuilder();
                // Each cookie is rewritten with the page host as Domain, path /, a one-hour
                // lifetime and HttpOnly, ignoring the HttpCookie's own domain, path and expiry.
                // Example: name sid, value 42, host m.example.com gives
                // sid=42;Max-Age=3600;Domain=m.example.com;Path=/;HttpOnly.
                sb.append(cookie.getName()).append("=")
                        .append(cookie.getValue()).append(";")
                        .append("Max-Age=3600;")
                        .append("Domain=").append(domain).append(";")
                        .append("Path=/;")
                        .append("HttpOnly");
                String value = sb.toString();
                cookieManager.setCookie(url, value);
            }
            // Flushes the written cookies to persistent storage.
            CookieSyncManager.getInstance().sync();
        }
        return;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        final AbsoluteLayout.LayoutParams lp =
                (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Moving the bar to the scroll offset keeps it at the visible top instead of letting it
        // scroll away with the content.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Forwards page lifecycle and error events to pageStatusListener after the default handling.
     */
    public class CustomWebClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (null != pageStatusListener) {
                pageStatusListener.onReceivedRequestError(view, request, error);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (null != pageStatusListener) {
                pageStatusListener.onReceivedError2(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (null != pageStatusListener) {
                pageStatusListener.onPageFinished2(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (null != pageStatusListener) {
                pageStatusListener.onPageStarted2(view, url, favicon);
            }
        }

        /**
         * Shows a dialog and leaves the decision to the user: the first item proceeds with the
         * load, any other cancels it. The listener is told at once, before the user has chosen.
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            WMDialog sslError = new WMDialog(context, R.string.hybrid_alert_hint, R.string.hybrid_alert_ssl_cert_invalid);
            sslError.setItemStrings(new int[]{R.string.hybrid_alert_continue, R.string.hybrid_alert_cancel});
            sslError.setOnItemClickListener(new WMDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    if (which == 0) {
                        handler.proceed();//同意继续
                    } else {
                        handler.cancel();//取消
                    }
                }
            }).show();

            if (null != pageStatusListener) {
                pageStatusListener.onReceivedSslError2(view, handler, error);
            }

        }

        /**
         * Without a listener every URL is overridden, so the view itself navigates nowhere; with
         * one, the listener's result decides.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (null != pageStatusListener) {
                return pageStatusListener.shouldOverrideUrlLoading2(view, url);
            }

            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, url);
            if (!TextUtils.isEmpty(url) && url.contains("**injection**/")) {
                String key = "**injection**/";
                String pathSuffix = url.substring(url.indexOf(key) + key.length());
                try {
                    webResourceResponse = new WebResourceResponse("application/x-font-ttf", "UTF8"
                            , context.getAssets().open(pathSuffix));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return webResourceResponse;
        }
    }

    public class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again, so a new load after a finished
            // one brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * On API 21 and up, the request goes to fileChooseListener when one is set. Its return
         * value tells the view whether it took over the callback; otherwise the default handling
         * applies.
         */
        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback
                , FileChooserParams fileChooserParams) {
            if (null != fileChooseListener) {
                return fileChooseListener.onFileChoose(webView, filePathCallback, fileChooserParams);
            }
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);

        }
    }

    /**
     * webView配置类
     */
    public static class Config {
        /**
         * Filled by chained setters and read only by setConfig2. Nothing is null-checked here:
         * setup calls into the bridge, and loadUrl consults the white list.
         */
        private JsBridge jsBridge;
        private String userAgent;
        private String jsInterfaceName;
        private IWhiteList whiteList;
        private OnPageStatusListener pageStatusListener;
        private JsBridge.OnLoadWebDataListener loadWebDataListener;
        private GMHybridFragment.OnLoadCookiesListener cookiesListener;


        public Config setUserAgent(String userAgentName) {
            this.userAgent = userAgentName;
            return this;
        }

        /**
         * The bridge and its script-visible name are set together because addJavascriptInterface
         * needs both.
         */
        public Config setJsBridge(JsBridge jsBridge, String name) {
            this.jsBridge = jsBridge;
            this.jsInterfaceName = name;
            return this;
        }

        public Config setWhiteList(IWhiteList whiteList) {
            this.whiteList = whiteList;
            return this;
        }

        public Config setPageStatusListener(OnPageStatusListener pageStatusListener) {
            this.pageStatusListener = pageStatusListener;
            return this;
        }

        public Config setLoadWebDataListener(JsBridge.OnLoadWebDataListener loadWebDataListener) {
            this.loadWebDataListener = loadWebDataListener;
            return this;
        }

        public Config setCookiesListener(GMHybridFragment.OnLoadCookiesListener cookiesListener) {
            this.cookiesListener = cookiesListener;
            return this;
        }
    }

    /**
     * Each callback mirrors the WebViewClient method of similar name and runs after the default
     * handling. The SSL callback instead runs right after the dialog is shown.
     */
    public interface OnPageStatusListener {

        void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedError2(WebView view, int errorCode, String description, String failingUrl);

        void onPageFinished2(WebView view, String url);

        void onPageStarted2(WebView view, String url, Bitmap favicon);

        void onReceivedSslError2(final WebView view, final SslErrorHandler handler, SslError error);

        boolean shouldOverrideUrlLoading2(WebView view, String url);

    }

    /**
     * Returning true means the listener has taken over filePathCallback.
     */
    public interface OnFileChooseListener {

        boolean onFileChoose(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
