/*
 * OkHttp interceptor that keeps cookies in memory for its own instance. Before each request it
 * adds one Cookie header per stored value, and after the response it appends each Set-Cookie value
 * to the list.
 */
package com.selledex.alpha.common.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpCookiesInterceptor implements Interceptor {

    /**
     * Copy-on-write, so requests on several threads can iterate the list while others append to
     * it.
     */
    private List<String> cookies = new CopyOnWriteArrayList<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Each stored cookie adds a Cookie header carrying the stored value.
        if (cookies != null) {
            for (String cookie : cookies) {
                builder.addHeader("Cookie", cookie);
            }
        }

        Response response = chain.proceed(builder.build());
        if (response.headers("Set-Cookie") != null) {
            for (String cookie : response.headers("Set-Cookie")) {
                cookies.add(cookie);
            }
        }

        return response;
    }
}
