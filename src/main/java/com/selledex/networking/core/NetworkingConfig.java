/*
 * Fluent settings holder whose setters return this for chaining; RestClient.init reads every
 * getter once to build the OkHttp client and Retrofit instance. The values are read only in init,
 * so changing them afterwards has no effect on an already built client.
 */
package com.selledex.networking.core;

import android.content.Context;

import okhttp3.EventListener;
import okhttp3.Interceptor;

public class NetworkingConfig {
    /**
     * init calls getApplicationContext on this, so it must be set before init.
     */
    private Context context;
    /**
     * Passed to Retrofit.Builder.baseUrl, which rejects null.
     */
    private String baseUrl;
    /**
     * Added before the logging interceptor, so the logger records requests as this interceptor has
     * changed them.
     */
    private Interceptor interceptor;
    /**
     * Defaults to true and is handed to OkHttp's retryOnConnectionFailure.
     */
    private boolean retryOnConnectionFailure = true;
    /**
     * When true, RestClient adds an HttpLoggingInterceptor at BODY level, which logs full request
     * and response bodies.
     */
    private boolean loggingEnabled = false;
    private HttpResponseInterceptor responseInterceptor;
    /**
     * When null, the cookie store is used without decoration.
     */
    private CookieInterceptor cookieInterceptor;
    private EventListener.Factory eventListenerFactory;

    public NetworkingConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public NetworkingConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public NetworkingConfig setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public NetworkingConfig setResponseInterceptor(HttpResponseInterceptor responseInterceptor) {
        this.responseInterceptor = responseInterceptor;
        return this;
    }

    public NetworkingConfig setCookieInterceptor(CookieInterceptor cookieInterceptor) {
        this.cookieInterceptor = cookieInterceptor;
        return this;
    }

    public NetworkingConfig setEventListenerFactory(EventListener.Factory eventListenerFactory) {
        this.eventListenerFactory = eventListenerFactory;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public HttpResponseInterceptor getResponseInterceptor() {
        return responseInterceptor;
    }

    public CookieInterceptor getCookieInterceptor() {
        return cookieInterceptor;
    }

    public boolean isRetryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public NetworkingConfig setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
        return this;
    }

    public EventListener.Factory getEventListenerFactory() {
        return eventListenerFactory;
    }
}
