/*
 * Lets callers supply a cookie for a URI and wrap the persistent cookie store used by RestClient.
 */
package com.selledex.networking.core;

import com.selledex.networking.cookie.PersistentCookieStore;

import java.net.HttpCookie;
import java.net.URI;

public interface CookieInterceptor {
    HttpCookie getCookie(URI uri);
    // 自定义cookie存储
    PersistentCookieStore decorateCookieStore(PersistentCookieStore store);
}
