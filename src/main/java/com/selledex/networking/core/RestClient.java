/*
 * Shared singleton that turns a NetworkingConfig into one OkHttpClient and a Retrofit instance
 * using fastjson conversion and RxJava call adapters. init must run before getRetrofit, the cookie
 * methods or rebuildRetrofit, since those read fields that only init assigns. Cookies flow from a
 * PersistentCookieStore, optionally decorated, through a CookieManager and OkHttp's
 * JavaNetCookieJar, so each request sends and stores cookies automatically. BusinessCallback reads
 * the public responseInterceptor field to run global hooks.
 */
package com.selledex.networking.core;

import com.selledex.networking.cookie.PersistentCookieStore;
import com.selledex.networking.parser.FastJsonConverterFactory;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RestClient {
    private OkHttpClient httpClient;
    private Retrofit retrofit;
    private static RestClient instance;
    private CookieManager cookieManager;
    /**
     * Null means BusinessCallback skips the global hooks.
     */
    public HttpResponseInterceptor responseInterceptor;

    // 初始化
    protected RestClient() {
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    // 配置信息写入
    public void init(NetworkingConfig config) {
        responseInterceptor = config.getResponseInterceptor();
        // The application context is used so that the store does not hold on to an activity.
        PersistentCookieStore store = new PersistentCookieStore(config.getContext().getApplicationContext(), config.getCookieInterceptor());
        if (config.getCookieInterceptor() != null) {
            // ACCEPT_ALL stores every cookie a server sends, whatever its domain.
            cookieManager = new CookieManager(config.getCookieInterceptor().decorateCookieStore(store), CookiePolicy.ACCEPT_ALL);
        } else {
            cookieManager = new CookieManager(store, CookiePolicy.ACCEPT_ALL);
        }
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Both read and connect time out after 20 seconds.
        httpBuilder.readTimeout(20, TimeUnit.SECONDS);
        httpBuilder.connectTimeout(20, TimeUnit.SECONDS);
        if (config.getInterceptor() != null) {
            httpBuilder.addInterceptor(config.getInterceptor());
        }
        if (config.isLoggingEnabled()) {
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
            logger.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpBuilder.addInterceptor(logger);
        }
        httpBuilder.retryOnConnectionFailure(config.isRetryOnConnectionFailure());
        httpBuilder.cookieJar(new JavaNetCookieJar(cookieManager));
        // OkHttp rejects a null factory, so it is passed only when set.
        if (config.getEventListenerFactory() != null) {
            httpBuilder.eventListenerFactory(config.getEventListenerFactory());
        }
        httpClient = httpBuilder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(httpClient)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    //返回已经保存的cookie信息
    public List<HttpCookie> getCookies2() {
        return cookieManager.getCookieStore().getCookies();
    }

    // 清空Cookie
    public void clearCookies() {
        cookieManager.getCookieStore().removeAll();
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    /**
     * Reuses the existing httpClient, so cookies, timeouts and interceptors carry over to the new
     * base URL; the result replaces what getRetrofit returns.
     */
    public Retrofit rebuildRetrofit(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit;
    }
}
