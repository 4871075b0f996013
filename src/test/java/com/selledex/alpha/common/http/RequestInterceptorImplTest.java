/*
 * Sends one request through RequestInterceptorImpl in an OkHttp client whose last interceptor
 * records what reaches it and answers with an empty 200 without proceeding, so no network is used.
 * The plain Application config keeps the app's own start-up out, which is why setUp initialises
 * CacheManager and UtilsManager itself. The tests check that the existing query is kept, that
 * common parameters and fixed headers are added, and that the trace id header is the one
 * OnceUUIDFactory holds for the original request.
 */
package com.selledex.alpha.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import com.selledex.cache.core.CacheManager;
import com.selledex.utils.UtilsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestInterceptorImplTest {
    /**
     * The request as built; it is the key for looking up its trace id.
     */
    private Request original;
    /**
     * What the interceptor handed on, written by the recording interceptor during setUp.
     */
    private Request sent;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CacheManager.init(context);
        UtilsManager.getInstance().init(context);
        // The last interceptor answers in place of the server and keeps the request it got.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptorImpl())
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(null, "")).build();
                })
                .build();
        // page=2 is there to show that the added parameters do not replace the existing ones.
        original = new Request.Builder().url("http://127.0.0.1/api/feed?page=2").build();
        client.newCall(original).execute().close();
    }

    @Test
    public void addsTheCommonQueryParameters() {
        assertEquals("2", sent.url().queryParameter("page"));
        assertEquals("android", sent.url().queryParameter("platform"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.url().queryParameter("app_name"));
    }

    @Test
    public void addsTheFixedHeadersAndATraceIdKeptForTheCall() {
        assertEquals("sessionid=1", sent.header("Cookie"));
        assertFalse(sent.header("trace_id").isEmpty());
        // The header must equal the id the factory returns for the original request, not merely be
        // present.
        assertEquals(sent.header("trace_id"), OnceUUIDFactory.getInstance().getTraceId(original, false));
    }
}
