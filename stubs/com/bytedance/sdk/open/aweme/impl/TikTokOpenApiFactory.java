// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme): a handle that checks for the Douyin app and delivers nothing.
package com.bytedance.sdk.open.aweme.impl;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.share.Share;

public final class TikTokOpenApiFactory {

    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    private TikTokOpenApiFactory() {
    }

    public static TiktokOpenApi create(final Activity activity) {
        return new TiktokOpenApi() {
            @Override
            public boolean share(Share.Request request) {
                // Without the SDK there is no channel to Douyin: nothing is delivered.
                return false;
            }

            @Override
            public boolean isAppInstalled() {
                try {
                    activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
