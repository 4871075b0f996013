// Stand-in for the QQ connect SDK (com.tencent.tauth): no QQ app can be reached, so every request ends in IUiListener.onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Error code of a request that QQ could not take. */
    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final Context context;
    private String openId;

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** The user's id for this app; set only by a successful login, which cannot happen here. */
    public String getOpenId() {
        return openId;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        // Fails at once through onError; the real SDK opens QQ to log in.
        fail(listener);
    }

    public void logout(Context context) {
        openId = null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        fail(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        fail(listener);
    }

    public void releaseResource() {
    }

    /** Results would come back through the QQ app's activity; there is none, so nothing is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void fail(IUiListener listener) {
        if (listener == null) {
            return;
        }
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED,
                installed ? "QQ SDK not available" : "QQ is not installed", null));
    }
}
