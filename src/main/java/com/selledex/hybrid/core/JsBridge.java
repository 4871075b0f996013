/*
 * Lets page JavaScript send string messages to native code through handleMessage. Empty messages
 * and the literal "undefined" are ignored. Each other message is first reported to the optional
 * method observer on the calling thread, then posted through a Handler to the web-data listener.
 * The setters return the bridge, so they can be chained after construction.
 */
package com.selledex.hybrid.core;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

@Keep
public class JsBridge {

    /**
     * js反方向调用java或java回调
     */
    public interface OnLoadWebDataListener {
        //pagedata回调
        void handleWebData(String data);
    }

    public OnLoadWebDataListener mOnLoadWebDataListener = null;
    public Context mContext = null;
    /**
     * Created while the constructor runs, so it binds to the constructing thread's Looper.
     * runOnUiThread reaches the UI thread only if the bridge is built there.
     */
    public Handler mHandler = new Handler();
    public GMHybridFragment mFragment = null; // 承载者
    public OnMethodInvokeObserve methodObserve = null;

    public JsBridge(@NonNull Context context, @NonNull GMHybridFragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    public JsBridge setOnMethodInvokeObserve(OnMethodInvokeObserve l) {
        methodObserve = l;

        return this;
    }

    public JsBridge setOnLoadWebDataListener(OnLoadWebDataListener l) {
        mOnLoadWebDataListener = l;
        return this;
    }

    @JavascriptInterface
    public void handleMessage(final String msg) {
        // The literal "undefined" is treated like empty input and dropped before the observer or
        // the listener sees it.
        if (TextUtils.isEmpty(msg) || msg.equals("undefined")) {
            return;
        }

        // WebView calls JavascriptInterface methods on a background thread, so the observer runs
        // there, not on the UI thread.
        noticeMethodObserver("handleMessage", new Object[]{msg});

        if (mOnLoadWebDataListener != null) {
            // Posting moves delivery to the Handler's thread, where listener code may touch views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mOnLoadWebDataListener.handleWebData(msg);
                }
            });
        }
    }

    protected final void noticeMethodObserver(String methodName, Object[] args) {
        if (methodObserve != null) {
            methodObserve.onMethodInvoke(methodName, args);
        }
    }

    public void runOnUiThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public interface OnMethodInvokeObserve {
        void onMethodInvoke(String methodName, Object[] args);
    }
}
