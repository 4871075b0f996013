/*
 * Builds a cookie request header from the REST client's stored cookies plus a newly computed
 * _gm_token cookie. Each call makes a new token from the device id and the current time in
 * seconds.
 */
package com.selledex.alpha.utils;

import com.selledex.alpha.common.http.ApiService;
import com.selledex.networking.core.RestClient;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.MD5Utils;

import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookieUtils {

    /**
     * 生成Cookie Header
     */
    public static Map<String, String> buildCookieHeader() {
        StringBuilder cookieValue = new StringBuilder();

        List<HttpCookie> cookies = RestClient.getInstance().getCookies2();
        //添加动态Cookie
        if (cookies != null && cookies.size() > 0) {
            // Each cookie adds name=value; so with cookies a=1 and b=2 the header becomes
            // a=1;b=2;_gm_token=..., with no semicolon after the token.
            for (HttpCookie item : cookies) {
                cookieValue.append(item.getName()).append("=").append(item.getValue()).append(";");
            }
        }
        //添加一个_gm_token
        HttpCookie gmTokenCookie = createGmTokenCookie(URI.create(ApiService.resolveBaseUrl()));
        cookieValue.append(gmTokenCookie.getName()).append("=").append(gmTokenCookie.getValue());


        Map<String, String> cookieHeader = new HashMap<>();
        cookieHeader.put("cookie", cookieValue.toString());
        return cookieHeader;
    }

    // _gm_token = md5(设备标识 + 时间戳 + 盐)的第6到12位 + 时间戳
    private static HttpCookie createGmTokenCookie(URI uri) {
        String timestamp = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String source = DeviceUtils.deviceId + timestamp;
        String key = "YOUR_GM_TOKEN_SALT";
        String tail = MD5Utils.md5(source + key);
        String gmToken;
        try {
            // Takes characters 6 to 11 of the digest and appends the seconds timestamp; if the
            // digest is shorter than 12 characters, the token becomes empty.
            gmToken = tail.substring(6, 12) + timestamp;
        } catch (Exception e) {
            e.printStackTrace();
            gmToken = "";
        }

        HttpCookie httpCookie = new HttpCookie("_gm_token", gmToken);
        // Domain, path and a one-year max age are set, but buildCookieHeader uses only the name
        // and the value.
        httpCookie.setDomain(uri.getHost());
        httpCookie.setPath("/");
        httpCookie.setMaxAge(365 * 24 * 3600);
        return httpCookie;
    }
}
