/*
 * Robolectric tests of the web view screens and the gmclient bridge that page scripts call. Pages
 * are built from plain intents or deep links, and the last URL their WebView shadow loaded is
 * checked against the backend's base URL. Bridge methods are called directly on the object
 * registered under "gmclient", as a page script would call them. Assertions then look at the title
 * bar, started intents, the CacheManager cache and the login state.
 */
package com.selledex.alpha.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selledex.alpha.BackendRule;
import com.selledex.alpha.MainActivity;
import com.selledex.alpha.MainActivityTabsTest;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.ui.PersonalPrivacyActivity;
import com.selledex.alpha.personal.ui.UserAgreementActivity;
import com.selledex.cache.core.CacheManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web views: the user agreement page on the stand-in's base and the bridge's local storage; the
 * personal tab's follows page, its right button and the gmclient calls of its page; the privacy page.
 */
@RunWith(RobolectricTestRunner.class)
public class JsToNativeTest {
    @Rule public BackendRule backend = new BackendRule();

    @Test public void agreementPageAndItsLocalStorage() {
        BackendRule.startApp();
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        BackendRule.settle();
        String url = shadowOf(activity.hybridFragment.getWebView()).getLastLoadedUrl();
        // The agreement page is loaded from the backend base with query parameters added.
        assertTrue(url, url.startsWith(backend.baseUrl() + "alpha/register-agreement?"));

        JsToNative bridge = (JsToNative) shadowOf(activity.hybridFragment.getWebView()).getJavascriptInterface("gmclient");
        bridge.setLocalStorage("city", "Paris");
        // The bridge's local storage is the app cache named CACHE_NAME. After removal, get returns
        // the given default "".
        assertEquals("Paris", CacheManager.getCache(Constants.CACHE_NAME).get("city", ""));
        bridge.removeLocalStorage("city");
        assertEquals("", CacheManager.getCache(Constants.CACHE_NAME).get("city", ""));
    }

    @Test public void reloadLoadsTheLastPageNotAScriptCall() {
        BackendRule.startApp();
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        BackendRule.settle();
        activity.hybridFragment.loadUrl(backend.baseUrl() + "alpha/user/fans?userId=401");
        // A javascript: call loaded after a page must not become what reload() loads again.
        activity.hybridFragment.loadUrl("javascript:window.common_webview.clickRightBtn(JSON.stringify(window.GLOBAL.pagedata))");
        activity.hybridFragment.reload();
        BackendRule.settle();
        String url = shadowOf(activity.hybridFragment.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.baseUrl() + "alpha/user/fans?userId=401"));
    }

    @Test public void followsPageRightButtonOpensFansAndTheBridgeHidesTheBarAndLogsOut() throws Exception {
        BackendRule.startApp();
        MainActivityTabsTest.logIn();
        MainActivity main = MainActivityTabsTest.startMain("pick");
        main.findViewById(R.id.main_rl_menu_personal).performClick();
        BackendRule.settle();
        main.findViewById(R.id.personal_header_ll_follows).performClick();
        Intent follows = shadowOf(main).getNextStartedActivity();
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, follows).setup().get();
        BackendRule.settle();
        String url = shadowOf(page.webViewFragment.getWebView()).getLastLoadedUrl();
        // The "&" after the user id shows that the app appended its own parameters to the follows
        // URL.
        assertTrue(url, url.startsWith(backend.baseUrl() + "alpha/user/focus?userId=401&"));

        // what the follows page's script hands over
        String pageData = "{\"name\":\"Following\",\"page_name\":\"user_focus\",\"right_button\":{\"text\":\"Fans\","
                + "\"url\":\"alpha://common_webview?url=/alpha/user/fans?userId=401\"}}";
        JsToNative bridge = (JsToNative) shadowOf(page.webViewFragment.getWebView()).getJavascriptInterface("gmclient");
        bridge.globalDataLoaded(pageData);
        BackendRule.settle();
        // The title comes from the page data's name and the right button's label from
        // right_button.text.
        assertEquals("Following", page.tvTitle.getText().toString());
        assertEquals("Fans", page.tvRightBtn.getText().toString());
        page.clickRightBtn(pageData);
        BackendRule.settle();
        // The right button's link carries a relative URL, which must be resolved against the
        // backend base, as the assertion below checks.
        CommonWebViewActivity fans = Robolectric.buildActivity(CommonWebViewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        BackendRule.settle();
        url = shadowOf(fans.webViewFragment.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.baseUrl() + "alpha/user/fans?userId=401&"));

        bridge = (JsToNative) shadowOf(fans.webViewFragment.getWebView()).getJavascriptInterface("gmclient");
        // A show value of "0" hides the title bar entirely (GONE).
        bridge.controlTitleBarVisible("{\"show\":\"0\"}");
        BackendRule.settle();
        assertEquals(View.GONE, fans.findViewById(R.id.common_webview_title_bar).getVisibility());
        bridge.logout();
        BackendRule.settle();
        // The bridge's logout must clear the app's login state.
        assertFalse(BaseActivity.isLogin());
    }

    @Test public void aLinkWithoutAUrlOpensThePageWithoutCrashingAndOneOnAnotherHostLoadsNothing() throws Exception {
        BackendRule.startApp();
        MainActivityTabsTest.logIn();
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://common_webview"))).setup().get();
        BackendRule.settle();
        // A link with no url must still leave the page open rather than finishing it.
        assertFalse(page.isFinishing());

        page = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("alpha://common_webview?url=https://elsewhere.example/page"))).setup().get();
        BackendRule.settle();
        String url = shadowOf(page.webViewFragment.getWebView()).getLastLoadedUrl();
        // String.valueOf turns a null URL into the text "null", so this also passes when nothing
        // was loaded.
        assertFalse(url, String.valueOf(url).contains("elsewhere.example"));
    }

    @Test public void privacyPageIsTheBundledAsset() throws Exception {
        BackendRule.startApp();
        PersonalPrivacyActivity activity = Robolectric.buildActivity(PersonalPrivacyActivity.class).setup().get();
        BackendRule.settle();
        String url = shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        // The privacy page comes from the bundled assets, not the backend.
        assertEquals("file:///android_asset/meizu_privacy.html", url);
        // The asset is read whole (delimiter \A) to confirm its heading.
        String page = new java.util.Scanner(activity.getAssets().open("meizu_privacy.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("<h1>Privacy statement</h1>"));
    }
}
