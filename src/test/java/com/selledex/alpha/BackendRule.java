package com.selledex.alpha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selledex.alpha.base.manager.AppStatusManager;
import com.selledex.alpha.base.manager.InitHelper;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.ui.PersonalLoginActivity;
import com.selledex.backend.BackendServer;
import com.selledex.backend.QiniuServer;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.core.RestClient;

import okhttp3.OkHttpClient;

import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * Starts the backend stand-in on 127.0.0.1 for a Robolectric test (or RunApp) and points the app
 * at it the way the app reads it: ApiService.resolveBaseUrl() prefers the cached "domain_bei_yong".
 * Use before the app's start code builds its Retrofit. Stops the server afterwards.
 */
public class BackendRule extends ExternalResource {
    private BackendServer server;
    private String baseUrl;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer();
        // Returns the base URL with a trailing '/'.
        baseUrl = server.start();
        // The cache must be initialised before the puts below.
        CacheManager.init(RuntimeEnvironment.getApplication());
        // stored as the app's own default domain is written, without the trailing '/': the app
        // appends "/alpha/..." paths to it
        String domain = baseUrl.substring(0, baseUrl.length() - 1);
        CacheManager.getCache(Constants.CACHE_NAME).put("domain_bei_yong", domain).commit();
        // The device's network settings, as a user sets a proxy and installs its CA: HTTPS goes through the
        // Qiniu stand-in's proxy (it answers Qiniu's zone host uc.qbox.me only), whose certificate is trusted.
        // The zone answer sends the Qiniu SDK's uploads to the stand-in on 127.0.0.1.
        System.setProperty("https.proxyHost", "127.0.0.1");
        // These properties are process-wide. Each test's before() sets them again for its own
        // server.
        System.setProperty("https.proxyPort", String.valueOf(server.qiniu().proxyPort()));
        System.setProperty("javax.net.ssl.trustStore", QiniuServer.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", QiniuServer.PASSWORD);
        // The statistics collector and the channel statistics are routes of the same stand-in.
        CacheManager.getCache(Constants.CACHE_NAME).put("statistics_host", baseUrl + "log/collect").commit();
        // Unlike domain_bei_yong, channels_host keeps the trailing '/'.
        CacheManager.getCache(Constants.CACHE_NAME).put("channels_host", baseUrl).commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The running server: its store, findUser and verificationCode are what a test checks. */
    public BackendServer server() {
        return server;
    }

    /** E.g. "http://127.0.0.1:40123/". */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * What SplashActivity does before any other screen: the app counts as started (else BaseActivity
     * sends the user back to it) and InitHelper sets up networking and the caches.
     */
    public static void startApp() {
        AppStatusManager.getInstance().setStatus(1);
        new InitHelper(RuntimeEnvironment.getApplication()).init();
        settle();
    }

    /** Builds and shows the screen for the intent, then lets its first requests finish. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume before the settle.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The last row of one of the stand-in's stored lists. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> last(Object list) {
        List<Map<String, Object>> items = (List<Map<String, Object>>) list;
        // Throws on an empty list.
        return items.get(items.size() - 1);
    }

    /**
     * Runs the main looper until no OkHttp call of the app runs (its Retrofit client's, or another
     * client's such as the Qiniu SDK's) and nothing is left to do (at most 10 s).
     */
    public static void settle() {
        // Needs the Retrofit that InitHelper builds, so settle works only after startApp's init.
        OkHttpClient client = (OkHttpClient) RestClient.getInstance().getRetrofit().callFactory();
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        // Waits for five quiet rounds in a row, about 100 ms. Any activity resets the count. After
        // 10 s it returns without failing.
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The dispatcher counts only the Retrofit client's calls. The thread-name scan also
            // catches other clients such as the Qiniu SDK's.
            quiet = client.dispatcher().runningCallsCount() == 0 && !okHttpCallRunning() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether an async OkHttp call runs: OkHttp names its thread "OkHttp <url>" while the call runs. */
    static boolean okHttpCallRunning() {
        // The 16 spare slots cover threads started between activeCount and enumerate. enumerate
        // drops any that do not fit.
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        int count = Thread.enumerate(threads);
        for (int i = 0; i < count; i++) {
            // The prefix matches both http and https URLs.
            if (threads[i].getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Logs in through the e-mail login screen with a seeded account, as the user would. */
    public static void logIn(String email, String password) throws InterruptedException {
        PersonalLoginActivity login = Robolectric.buildActivity(PersonalLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_authentication_et_typeface)).setText(email);
        ((EditText) login.findViewById(R.id.account_authentication_et_password)).setText(password);
        login.findViewById(R.id.account_authentication_tv_register_login).performClick();
        // At most five settles, about 50 s.
        for (int i = 0; i < 5 && !login.isFinishing(); i++) {
            settle();  // a loaded machine may take longer than one settle
        }
        Assert.assertTrue(login.isFinishing());
    }
}
