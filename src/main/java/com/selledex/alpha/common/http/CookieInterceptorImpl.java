/*
 * Supplies the cookie hooks for the networking layer. decorateCookieStore copies every stored
 * cookie onto the current base URL and records in the app cache that this was done. getCookie
 * builds a time-stamped _gm_token cookie for a request's host.
 */
package com.selledex.alpha.common.http;

import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.cookie.PersistentCookieStore;
import com.selledex.networking.core.CookieInterceptor;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.MD5Utils;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class CookieInterceptorImpl implements CookieInterceptor {
    @Override
    public PersistentCookieStore decorateCookieStore(PersistentCookieStore cookieStore) {
        try {
            List<HttpCookie> cookies = cookieStore.getCookies();
            // Cookies are re-added under the base URL's URI so they are stored against that host
            // too. Any failure, such as a malformed URL, is printed, and the store is still
            // returned.
            URI temp =  URI.create(ApiService.resolveBaseUrl());
            if (cookies != null && cookies.size() > 0) {

                for (HttpCookie cookie : cookies) {
                    cookieStore.add(temp, cookie);
                }
            }
            CacheManager.getCache(Constants.CACHE_APP_DATA).put("sync_cookies_to_temp", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookieStore;
    }

    @Override
    public HttpCookie getCookie(URI uri) {
        return buildTokenCookie(uri);
    }


    /**
     * 构造_gm_token
     *
     * @return HttpCookie 对象
     */
    public static HttpCookie buildTokenCookie(URI uri) {

        // Seconds since the epoch, cast to int: 1,234,567,890,123 ms gives 1234567890.
        String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String algorithm = MD5Utils.md5(DeviceUtils.deviceId + time + "YOUR_TOKEN_SALT");
        String appkey = "";

        try {
            // The value is hash characters 6 to 11 followed by the seconds, for example six hex
            // characters then ten digits. If the hash is shorter than 12 characters, substring
            // throws and the cookie value stays empty.
            appkey = algorithm.substring(6, 12) + time;
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpCookie tokenCookie = new HttpCookie("_gm_token", appkey);
        tokenCookie.setDomain(uri.getHost());
        tokenCookie.setPath("/");
        // 365 * 24 * 60 * 60 = 31,536,000 seconds, one year.
        tokenCookie.setMaxAge(365 * 24 * 60 * 60);
        return tokenCookie;
    }
}
