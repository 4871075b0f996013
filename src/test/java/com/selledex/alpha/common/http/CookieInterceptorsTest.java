/*
 * Checks the two cookie paths of the HTTP layer without a server. RestClient configured with
 * CookieInterceptorImpl must expose a token cookie through OkHttp's cookie jar, and
 * HttpCookiesInterceptor must replay a Set-Cookie from one response on the next request. A plain
 * Application is configured, so only what these tests set up themselves is present.
 */
package com.selledex.alpha.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selledex.cache.core.CacheManager;
import com.selledex.networking.core.NetworkingConfig;
import com.selledex.networking.core.RestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CookieInterceptorsTest {

    @Test
    public void restClientSendsTheTokenCookieOfCookieInterceptorImpl() {
        Application context = RuntimeEnvironment.getApplication();
        CacheManager.init(context);
        // The loopback base URL is never called; the test only asks the client's cookie jar what
        // it would attach.
        RestClient.getInstance().init(new NetworkingConfig().setContext(context).setBaseUrl("http://127.0.0.1/")
                .setCookieInterceptor(new CookieInterceptorImpl()));
        // The Retrofit call factory is cast to OkHttpClient to reach the cookie jar RestClient
        // installed.
        OkHttpClient client = (OkHttpClient) RestClient.getInstance().getRetrofit().callFactory();

        List<Cookie> cookies = client.cookieJar().loadForRequest(HttpUrl.get("http://127.0.0.1/api/feed"));

        assertEquals(1, cookies.size());
        assertEquals("_gm_token", cookies.get(0).name());
        // The value must be six lowercase hex digits followed by one or more decimal digits, for
        // example "a1b2c3" then "1234".
        assertTrue(cookies.get(0).value().matches("[0-9a-f]{6}[0-9]+"));
    }

    @Test
    public void httpCookiesInterceptorSendsACookieAfterASetCookie() throws Exception {
        final List<Request> sent = new ArrayList<>();
        // The second interceptor answers every call itself with 200 and a Set-Cookie header, so no
        // network is used and sent records each request as HttpCookiesInterceptor passed it on.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpCookiesInterceptor())
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").header("Set-Cookie", "sessionid=abc").body(ResponseBody.create(null, "")).build();
                })
                .build();

        // close releases each response body; the two calls run in order, so the first response's
        // cookie is known before the second request.
        client.newCall(new Request.Builder().url("http://127.0.0.1/a").build()).execute().close();
        client.newCall(new Request.Builder().url("http://127.0.0.1/b").build()).execute().close();

        // The first request goes out with no Cookie header, and the second must carry exactly the
        // value the first response set.
        assertNull(sent.get(0).header("Cookie"));
        assertEquals("sessionid=abc", sent.get(1).header("Cookie"));
    }
}
