/*
 * Keeps one lazily built Api proxy from RestClient's Retrofit, replaces it when the base URL
 * changes, and reads a cached backup domain that resolveBaseUrl prefers over its built-in URL.
 */
package com.selledex.alpha.common.http;

import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.core.RestClient;

public class ApiService {

    private static Api api;
    public static String baseUrl;

    /**
     * Synchronized so that concurrent first calls create a single proxy.
     */
    public static synchronized Api getApi() {
        if (api == null) {
            api = RestClient.getInstance().getRetrofit().create(Api.class);
        }
        return api;
    }

    public static String resolveBaseUrl() {
        String domain = getCachedDomain();
        if (domain != null) {
            return domain;
        }
        return "https://backend.example";
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
        api = RestClient.getInstance().rebuildRetrofit(url).create(Api.class);
    }

    /**
     * Returns the cached backup domain, or null if none with an http scheme is stored.
     */
    public static String getCachedDomain() {
        String domain = CacheManager.getCache(Constants.CACHE_NAME).getString("domain_bei_yong", "");
        // A stored value without "http", including an empty one, yields null so that
        // resolveBaseUrl falls back.
        if (domain == null || "".equals(domain) || !domain.contains("http")) {
            return null;
        }
        return domain;
    }

}
