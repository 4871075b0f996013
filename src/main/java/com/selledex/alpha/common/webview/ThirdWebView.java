/*
 * Sets the user agent on each loadUrl call, based on the URL, before the page loads. A URL that
 * contains the domain in taobaoDomain loads with a fixed desktop browser user agent. On API levels
 * above JELLY_BEAN, any other URL resets the user agent to the system default, so the desktop one
 * does not carry over to later pages.
 */
package com.selledex.alpha.common.webview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ThirdWebView extends WebView {
    /**
     * Kept for WebSettings.getDefaultUserAgent, which needs a Context.
     */
    private Context context;
    private final String taobaoDomain = "taobao.com";

    public ThirdWebView(Context context) {
        super(context);
        this.context = context;
    }

    public ThirdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ThirdWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs go straight to WebView without any change to the user agent.
        if (TextUtils.isEmpty(url)) {
            super.loadUrl(url);
            return;
        }

        if (url.contains(taobaoDomain)) {
            /*加载taobao时要用pc版UA*/
            this.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.3; WOW64; rv:32.0) Gecko/20100101 Firefox/33.0");
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            this.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(context));
        }
        super.loadUrl(url);
    }
}
