package com.selledex.alpha;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.ui.PersonalLoginActivity;
import com.selledex.backend.BackendServer;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.core.RestClient;

import okhttp3.OkHttpClient;

import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        baseUrl = server.start();
        CacheManager.init(RuntimeEnvironment.getApplication());
        CacheManager.getCache(Constants.CACHE_NAME).put("domain_bei_yong", baseUrl).commit();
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

    /** Runs the main looper until no OkHttp call of the app runs and nothing is left to do (at most 10 s). */
    public static void settle() {
        OkHttpClient client = (OkHttpClient) RestClient.getInstance().getRetrofit().callFactory();
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the e-mail login screen with a seeded account, as the user would. */
    public static void logIn(String email, String password) throws InterruptedException {
        PersonalLoginActivity login = Robolectric.buildActivity(PersonalLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_authentication_et_typeface)).setText(email);
        ((EditText) login.findViewById(R.id.account_authentication_et_password)).setText(password);
        login.findViewById(R.id.account_authentication_tv_register_login).performClick();
        settle();
        Assert.assertTrue(login.isFinishing());
    }
}
