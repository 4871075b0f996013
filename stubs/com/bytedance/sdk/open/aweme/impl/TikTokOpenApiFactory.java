// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme): a handle that delivers nothing to Douyin.
package com.bytedance.sdk.open.aweme.impl;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.share.Share;

public final class TikTokOpenApiFactory {

    private TikTokOpenApiFactory() {
    }

    public static TiktokOpenApi create(final Activity activity) {
        return new TiktokOpenApi() {
            @Override
            public boolean share(Share.Request request) {
                // Without the SDK there is no channel to Douyin: nothing is delivered.
                return false;
            }
        };
    }
}
