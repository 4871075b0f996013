/*
 * Hosts a CustomWebView inside a fragment and decides which urls it may load. javascript: urls run
 * directly, http(s) urls must pass the white list and then get the getParams() entries appended,
 * and every other url is dropped. Page navigations go to a ProtocolFilter, whose resulting urls
 * come back through onUrlLoaded and the same checks. After each page finishes, the page's data is
 * pushed into the JS bridge and returned through handleWebData. File chooser requests are sent to
 * a system picker and answered in onActivityResult through the stored callback. The setters and
 * the abstract getters are only read when initWebView runs, so they must be in place before the
 * view is first created.
 */
package com.selledex.hybrid.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.selledex.hybrid.R;

import java.io.File;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses supply the scheme, bridge name, host name and cookie listener, and each getter is
 * read once, in initWebView.
 */
public abstract class GMHybridFragment extends Fragment implements
        CustomWebView.OnFileChooseListener,
        CustomWebView.OnPageStatusListener,
        JsBridge.OnLoadWebDataListener,
        ProtocolFilter.OnLoadUrlListener {

    private final String tag = "webview";
    /**
     * Request code that onActivityResult matches to find results of the picker started in
     * onFileChoose.
     */
    private final int fileChooseRequestCode = 1;
    private CustomWebView webView;
    /**
     * The root view is kept across onCreateView calls, so the web view and its loaded page are
     * built only once per fragment instance.
     */
    public View rootView = null;
    private OnLoadWebViewTitleListener titleListener;
    private OnViewLoadCompleteListener viewLoadCompleteListener;
    private String webData = null;
    /**
     * The last non-javascript url. reload loads it again, so a script url passed to loadUrl never
     * replaces the page url.
     */
    private String url = null;
    private JsBridge.OnLoadWebDataListener webDataListener = null;
    private String scheme = null;
    private String bridgeName = null;
    private String hostName = null;
    // file choose
    private ValueCallback filePathCallback;
    /**
     * When this is not set through setProtocolFilter, shouldOverrideUrlLoading2 creates it on the
     * first navigation.
     */
    private ProtocolFilter protocolFilter = null;
    private JsBridge jsBridge = null;
    /**
     * Filled in initWebView with createWhiteList unless already set, and read on every http(s)
     * load.
     */
    private IWhiteList whiteList = null;

    public interface OnViewLoadCompleteListener {
        void onViewLoadComplete();
    }

    public interface OnLoadWebViewTitleListener {
        void onLoadWebViewTitle(String title);
    }

    public GMHybridFragment setUrl(String url) {
        this.url = url;
        return this;
    }

    public GMHybridFragment setProtocolFilter(ProtocolFilter protocolFilter) {
        this.protocolFilter = protocolFilter;
        return this;
    }

    public ProtocolFilter createProtocolFilter() {
        return new ProtocolFilter();
    }

    public GMHybridFragment setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
        return this;
    }

    public JsBridge createJsBridge() {
        return new JsBridge(getActivity(), this);
    }

    public IWhiteList createWhiteList() {
        return new WhiteList();
    }

    public GMHybridFragment setOnLoadWebViewTitleListener(OnLoadWebViewTitleListener l) {
        this.titleListener = l;
        return this;
    }

    public GMHybridFragment setOnViewLoadCompleteListener(OnViewLoadCompleteListener l) {
        viewLoadCompleteListener = l;
        return this;
    }

    /**
     * Sends the remembered url through the white list check again and appends the parameters
     * again.
     */
    public GMHybridFragment reload() {
        loadUrlIfAllowed(url);
        return this;
    }

    public GMHybridFragment loadUrl(String url) {
        // Before the web view exists the url is kept and loaded once the view is created.
        if (webView == null) {
            return setUrl(url);
        }
        // For example, loadUrl("javascript:f()") runs the script, but url keeps the page address,
        // so a later reload reloads the page.
        if (url != null && !url.startsWith("javascript:")) {
            setUrl(url);
        }
        loadUrlIfAllowed(url);
        return this;
    }

    public CustomWebView getWebView() {
        return webView;
    }

    public final void setOnLoadWebDataListener(JsBridge.OnLoadWebDataListener l) {
        this.webDataListener = l;
    }

    private final void loadUrlIfAllowed(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("javascript:")) {
            webView.loadUrl(url);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            if (!whiteList.isAllowed(url)) {
                return;
            }
            url = appendParams(url);
            webView.loadUrl(url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent, because the fragment manager attaches the returned view.
            rootView = inflater.inflate(R.layout.hybrid_fragment_webview, null);
            initWebView();
        }

        // 缓存的rootView需要判断是否已经被加过wrap，如果有则需要移除
        ViewGroup wrap = (ViewGroup) rootView.getParent();
        if (wrap != null) {
            wrap.removeView(rootView);
        }

        return rootView;
    }

    abstract public String getScheme();

    abstract public String getBridgeName();

    abstract public String getHostName();

    abstract public OnLoadCookiesListener getCookieListener();

    /**
     * Order matters here: the view is looked up first, then the getters are read and the defaults
     * created, then the config is applied. The pending url loads last, so it uses the finished
     * setup.
     */
    protected void initWebView() {
        webView = (CustomWebView) rootView.findViewById(R.id.webview);
        scheme = getScheme();
        bridgeName = getBridgeName();
        hostName = getHostName();

        whiteList = whiteList == null ? createWhiteList(): whiteList;
        jsBridge = jsBridge == null ? createJsBridge() : jsBridge;

        webView.setConfig2(new CustomWebView.Config()
                .setLoadWebDataListener(this)
                .setPageStatusListener(this)
                .setUserAgent(hostName)
                .setCookiesListener(getCookieListener())
                .setWhiteList(whiteList)
                .setJsBridge(jsBridge, bridgeName));

        webView.setPageStatusListener(this);
        webView.setFileChooseListener(this);

        // The listener runs while the web view already exists but before the stored url loads, so
        // a loadUrl call made here goes straight to the view.
        if (viewLoadCompleteListener != null) {
            viewLoadCompleteListener.onViewLoadComplete();
        }
        loadUrlIfAllowed(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exceptions from the web view are printed and swallowed so that the fragment's own
        // lifecycle call still completes.
        try {
            webView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @CallSuper
    public void onPageStarted2(WebView webView, String url, Bitmap favicon) {

    }

    @Override
    @CallSuper
    public void onPageFinished2(WebView webView, String url) {
        if (titleListener != null) {
            titleListener.onLoadWebViewTitle(webView.getTitle());
        }
        // this.webView is the field, not the parameter. The script serializes
        // window.GLOBAL.pagedata and passes it to the bridge object that was registered under
        // bridgeName.
        this.webView.loadUrl("javascript:window."
                + bridgeName + ".handleMessage(JSON.stringify(window.GLOBAL.pagedata))");
    }

    @Override
    @CallSuper
    public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    @CallSuper
    public boolean shouldOverrideUrlLoading2(WebView view, String url) {
        // Every navigation is logged except those whose url contains either of these two hosts.
        if (!url.contains("backend.app.example") && !url.contains("doctor.app.example")) {
            Log.d(tag, "shouldOverrideUrlLoading：" + url);
        }

        if (protocolFilter == null) {
            protocolFilter = createProtocolFilter();
        }
        // Listener, scheme and white list are set again on every call, so a filter given through
        // setProtocolFilter also uses this fragment's values. The return value tells the web view
        // whether the url was consumed.
        protocolFilter.setUrlListener(this);
        protocolFilter.setScheme(scheme);
        protocolFilter.setWhiteList(whiteList);

        return protocolFilter.handleUrl(getActivity(), url);
    }

    @Override
    @CallSuper
    public void onReceivedSslError2(WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    @CallSuper
    public void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error) {

    }

    /**
     * 文件选择 Callback in >= 5.0.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onFileChoose(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A chooser opened before the previous one returns replaces this callback, and only the
        // newest one is answered.
        this.filePathCallback = filePathCallback;

        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null &&
                fileChooserParams.getAcceptTypes().length > 0) {
            chooserIntent.setType(fileChooserParams.getAcceptTypes()[0]);
        } else {
            chooserIntent.setType("*/*");
        }
        startActivityForResult(Intent.createChooser(chooserIntent, "File Chooser"), fileChooseRequestCode);

        // Returning true means this fragment must later call the callback, which onActivityResult
        // does on every path for this request code.
        return true;
    }

    @CallSuper
    @Override
    public void onUrlLoaded(String url) {
        // Urls coming from the protocol filter pass the same white list and parameter step as
        // direct loads.
        loadUrlIfAllowed(url);
    }

    @CallSuper
    @Override
    public void handleWebData(String webData) {
        // The last payload is stored, then forwarded to the listener set by
        // setOnLoadWebDataListener, if any.
        this.webData = webData;
        if (webDataListener != null) {
            webDataListener.handleWebData(webData);
        }
    }

    /**
     * Returning null leaves urls unchanged. Subclasses override this to add query parameters.
     */
    public ConcurrentHashMap<String, String> getParams() {
        return null;
    }

    /**
     * Appends the entries of getParams() to the url as query parameters.
     */
    public String appendParams(String originUrl) {
        if (originUrl == null) {
            return null;
        }

        String desUrl = originUrl;
        ConcurrentHashMap<String, String> params = getParams();
        if (params == null) {
            return originUrl;
        }

        List<String> keyList = new ArrayList<>(params.keySet());
        if (keyList.size() == 0) {
            return desUrl;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyList.size(); i++) {
            // The last pair gets no separator, so the query never ends in "&".
            if (i == keyList.size() - 1) {
                sb.append(keyList.get(i) + "=" + params.get(keyList.get(i)));
            } else {
                sb.append(keyList.get(i) + "=" + params.get(keyList.get(i)));
                sb.append("&");
            }
        }
        desUrl = desUrl + (desUrl.contains("?") ? "&" : "?");

        return desUrl + sb.toString();
    }

    public interface OnLoadCookiesListener {
        List<HttpCookie>  getCookies();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == fileChooseRequestCode) {    // 文件选择
            // With no pending callback, such as after one was already answered, the result is
            // ignored.
            if (filePathCallback == null) {
                return;
            }

            // A cancelled pick or a missing intent yields null, which still has to be delivered so
            // the page learns the chooser closed.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (result == null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }

            // The returned content uri is turned into a filesystem path, and a file uri is built
            // from that path. If no path can be found, null is delivered instead.
            String path = FileChooseUtil.getPath(getActivity(), result);
            if (TextUtils.isEmpty(path)) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }

            Uri imageCameraUri = Uri.fromFile(new File(path));
            // The value shape must match the SDK level: an array for the Lollipop callback, a
            // single Uri otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePathCallback.onReceiveValue(new Uri[]{imageCameraUri});
            } else {
                filePathCallback.onReceiveValue(imageCameraUri);
            }

            filePathCallback = null;

        }
    }
}
