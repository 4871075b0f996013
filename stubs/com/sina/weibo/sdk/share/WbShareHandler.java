// Stand-in for the Weibo SDK (com.sina.weibo.sdk): no Weibo app can be reached, so a sent message comes back as failed.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    /** A message was handed over and its result not yet delivered. */
    private boolean pending;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Returns whether the Weibo app is there to take messages. */
    public boolean registerApp() {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        // Only records that a message was given; the real SDK opens the Weibo app with it.
        pending = message != null;
    }

    /** Delivers the result of the last message: without the Weibo app it always failed. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (!pending || callback == null) {
            return;
        }
        pending = false;
        callback.onWbShareFail();
    }
}
