package com.selledex.alpha.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.ui.UserAgreementActivity;
import com.selledex.cache.core.CacheManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user agreement page: its URL on the stand-in's base, and the gmclient bridge's local storage. */
@RunWith(RobolectricTestRunner.class)
public class JsToNativeTest {
    @Rule public BackendRule backend = new BackendRule();

    @Test public void agreementPageAndItsLocalStorage() {
        BackendRule.startApp();
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        BackendRule.settle();
        String url = shadowOf(activity.hybridFragment.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.baseUrl() + "alpha/register-agreement?"));

        JsToNative bridge = (JsToNative) shadowOf(activity.hybridFragment.getWebView()).getJavascriptInterface("gmclient");
        bridge.setLocalStorage("city", "Paris");
        assertEquals("Paris", CacheManager.getCache(Constants.CACHE_NAME).get("city", ""));
        bridge.removeLocalStorage("city");
        assertEquals("", CacheManager.getCache(Constants.CACHE_NAME).get("city", ""));
    }
}
