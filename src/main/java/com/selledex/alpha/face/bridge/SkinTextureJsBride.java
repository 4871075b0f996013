/*
 * Receives three calls from page JavaScript and forwards each to one listener on the UI thread.
 * Each @JavascriptInterface method posts a lambda through ThreadUtil.runOnUiThread, and that
 * lambda calls the matching private notify method, which calls the listener. The notify methods
 * read callbackListener without a null check, so setCallbackListener has to run before the page
 * calls any of them.
 */
package com.selledex.alpha.face.bridge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

import com.selledex.alpha.common.webview.HybridFragment;
import com.selledex.alpha.common.webview.JsToNative;
import com.selledex.alpha.utils.ThreadUtil;

public class SkinTextureJsBride extends JsToNative {

    /**
     * Set by setCallbackListener; read only on the UI thread by the notify methods.
     */
    private OnCallbackListener callbackListener;

    public interface OnCallbackListener {
        void onSkinSuccess();

        void onToScanSkin(String type);

        void onSkinHandbook();
    }


    public SkinTextureJsBride(@NonNull Context context, @NonNull HybridFragment fragment) {
        super(context, fragment);
    }

    public void setCallbackListener(OnCallbackListener listener) {
        this.callbackListener = listener;
    }

    @JavascriptInterface
    public void skinSuccess() {
        ThreadUtil.runOnUiThread(() -> notifySkinSuccess());
    }

    private void notifySkinSuccess() {
        callbackListener.onSkinSuccess();
    }

    @JavascriptInterface
    public void skinHandbook() {
        ThreadUtil.runOnUiThread(() -> notifySkinHandbook());
    }

    private void notifySkinHandbook() {
        callbackListener.onSkinHandbook();
    }

    @JavascriptInterface
    public void toScanSkin(String type) {
        // The lambda captures type and passes it on unchanged.
        ThreadUtil.runOnUiThread(() -> notifyToScanSkin(type));
    }

    private void notifyToScanSkin(String type) {
        callbackListener.onToScanSkin(type);
    }

}
