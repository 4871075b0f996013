/*
 * Exposes native operations to a WebView page: each @JavascriptInterface method takes strings from
 * script, usually JSON, and forwards them to listeners, the statistics SDK, the user session or a
 * named cache. Listener fields start out pointing at the owning HybridFragment and can be replaced
 * through chained setters. Some callbacks are posted to the UI thread with runOnUiThread, while
 * others run on the thread that made the bridge call. set, get and removeLocalStorage all share
 * the cache named Constants.CACHE_NAME.
 */
package com.selledex.alpha.common.webview;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.base.manager.UserManager;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.utils.LoginUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.hybrid.bean.JsEventArgs;
import com.selledex.hybrid.core.JsBridge;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.uikit.view.DialogLoad;

import java.util.HashMap;

@Keep
public class JsToNative extends JsBridge {
    public DialogLoad mDialogLoad = null;
    /**
     * Stays null until setOnJsCallbackListener is called, and every use checks for null, so
     * callbacks arriving before then are dropped.
     */
    private OnJsCallbackListener mJsCallbackListener;
    public GlobalDataLoadedListener mGlobalDataLoadedListener;
    public ExtraControlListener mExtraControlListener;
    public HybridFragment hybridFragment;

    /**
     * HybridFragment is assigned directly to both listener fields, so it must implement
     * GlobalDataLoadedListener and ExtraControlListener.
     */
    public JsToNative(Context mContext, HybridFragment mFragment) {
        super(mContext, mFragment);
        mDialogLoad = new DialogLoad(mContext);
        hybridFragment = mFragment;
        // The page's global data reaches its fragment whichever bridge the fragment was given.
        mGlobalDataLoadedListener = mFragment;
        mExtraControlListener = mFragment;
    }

    public interface GlobalDataLoadedListener {
        void loadUrlIfAllowed(String data);
    }

    public interface ExtraControlListener {

    }

    public interface OnJsCallbackListener {

        void globalDataLoad(String pageData);

        void localStore(String data);

        void insSavePicToLocal(String data);

        void showTitleBar(boolean show);
    }

    /**
     * Replaces the fragment set by the constructor; passing null stops loadUrlIfAllowed from being
     * called.
     */
    public JsToNative setGlobalDataLoadedListener(GlobalDataLoadedListener listener) {
        mGlobalDataLoadedListener = listener;
        return this;
    }

    public JsToNative setOnJsCallbackListener(OnJsCallbackListener mJsCallbackListener) {
        this.mJsCallbackListener = mJsCallbackListener;
        return this;
    }

    public JsToNative setExtraControlListener(ExtraControlListener listener) {
        mExtraControlListener = listener;
        return this;
    }

    /**
     * Null or empty data returns early. Otherwise both listeners are notified through separate
     * UI-thread posts, the global-data listener first.
     */
    @JavascriptInterface
    public void globalDataLoaded(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (mGlobalDataLoadedListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGlobalDataLoadedListener.loadUrlIfAllowed(data);
                }
            });
        }
        if (mJsCallbackListener != null) {
            runOnUiThread(() -> mJsCallbackListener.globalDataLoad(data));
        }
    }

    /**
     * 统计事件
     *
     * @param eventArgs {"type":"", "params":{}}
     */
    @JavascriptInterface
    public void trackEvent(String eventArgs) {
        try {
            // Observers are notified before parsing, so they see the raw string even when parsing
            // then throws.
            noticeMethodObserver("trackEvent", new Object[]{eventArgs});
            final JsEventArgs args = JSON.parseObject(eventArgs, JsEventArgs.class);
            // The catch below covers only parsing; the posted Runnable runs later, outside this
            // try.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(args.type)) {
                        // For {"type":"click","params":...}, params is parsed into a HashMap and
                        // sent as event "click"; an empty type sends nothing.
                        StatisticsSDK.onEvent(args.type, JSON.parseObject(args.params, HashMap.class));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出
     */
    @JavascriptInterface
    public void logout() {
        // On success, login is restarted through the hosting BaseHybridActivity when the context
        // is one, and through LoginUtil otherwise; a failed logout leaves the page as it is.
        UserManager.getInstance().logOut(mContext, new UserManager.OnLogOutCompleteListener() {
            @Override
            public void onSuccess() {
                if (mContext instanceof BaseHybridActivity) {
                    ((BaseHybridActivity) mContext).startLogin();
                } else {
                    LoginUtil.getInstance().login(mContext);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * H5本地数据存储
     */
    @JavascriptInterface
    public void setLocalStorage(String key, String value) {
        // Values written here are read back by getLocalStorage under the same key.
        CacheManager.getCache(Constants.CACHE_NAME).put(key, value);
    }

    @JavascriptInterface
    public void removeLocalStorage(String key) {
        CacheManager.getCache(Constants.CACHE_NAME).remove(key);
    }

    @JavascriptInterface
    public void handlePageDataMethod(String pageData) {
        // The contains check skips parsing for payloads that cannot hold the key;
        // insSavePicToLocal then runs on the calling thread rather than the UI thread.
        if (!TextUtils.isEmpty(pageData) && pageData.contains("saveImage")) {
            JSONObject json = JSON.parseObject(pageData);
            String url = json.getString("saveImage");
            if (mJsCallbackListener != null && !TextUtils.isEmpty(url)) {
                mJsCallbackListener.insSavePicToLocal(url);
            }
        }
    }

    /**
     * 控制原生TitleBar显示或隐藏
     *
     * @param data {"show":"0"}
     */
    @JavascriptInterface
    public void controlTitleBarVisible(String data) {
        if (TextUtils.isEmpty(data) || !data.contains("show")) {
            return;
        }
        JSONObject json = JSON.parseObject(data);
        String show = json.getString("show");
        // For {"show":"0"}, showTitleBar(false) is posted; only "1" shows the bar, and any other
        // non-empty value hides it.
        if (mJsCallbackListener != null && !TextUtils.isEmpty(show)) {
            runOnUiThread(() -> mJsCallbackListener.showTitleBar(TextUtils.equals(show, "1")));
        }
    }

    @JavascriptInterface
    public void getLocalStorage(String key) {
        // A missing key yields "". The value is not returned to script but passed to localStore on
        // the calling thread.
        String value = CacheManager.getCache(Constants.CACHE_NAME).get(key, "");
        if (mJsCallbackListener != null) {
            mJsCallbackListener.localStore(value);
        }
    }

}
