/*
 * Keeps cookies in the JDK's in-memory store for lookups and mirrors each one, as JSON, into a
 * private preferences file. Entries there are keyed by URI, name, domain and path. The constructor
 * loads the file back, turning each saved absolute expiry into a remaining max age and deleting
 * entries that are expired or cannot be parsed. add saves an absolute expiry time, and every read
 * is served from memory. get also lets the interceptor's cookie replace any cookie of the same
 * name for that URI.
 */
package com.selledex.networking.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selledex.networking.core.CookieInterceptor;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A cookie store kept in memory and saved to SharedPreferences, so cookies outlive the process
 * until they expire. When a CookieInterceptor is given, the cookie it supplies for a URI is added
 * to the cookies returned for that URI.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFS_NAME = "networking_cookies";

    /**
     * The default store of a new CookieManager holds the live cookies.
     */
    private final CookieStore memory = new CookieManager().getCookieStore();
    private final SharedPreferences preferences;
    private final CookieInterceptor cookieInterceptor;

    public PersistentCookieStore(Context context, CookieInterceptor cookieInterceptor) {
        this.cookieInterceptor = cookieInterceptor;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Loading in the constructor fills the memory store before any request can read it.
        load();
    }

    private void load() {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                JSONObject json = JSON.parseObject(String.valueOf(entry.getValue()));
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
                cookie.setDomain(json.getString("domain"));
                cookie.setPath(json.getString("path"));
                cookie.setSecure(json.getBooleanValue("secure"));
                cookie.setHttpOnly(json.getBooleanValue("httpOnly"));
                cookie.setVersion(json.getIntValue("version"));
                long expiry = json.getLongValue("expiry");
                // An expiry of 0 marks a session cookie: it is loaded without setting a max age.
                if (expiry > 0) {
                    if (expiry <= now) {
                        editor.remove(entry.getKey());
                        continue;
                    }
                    // A cookie saved to expire 90000 ms from now gets a max age of 90 s.
                    cookie.setMaxAge((expiry - now) / 1000);
                }
                memory.add(URI.create(json.getString("uri")), cookie);
            } catch (Exception e) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    private static String keyOf(URI uri, HttpCookie cookie) {
        // A null URI leaves the key starting with "|", which lets add find a cookie's saved copies
        // under any URI by suffix.
        return (uri == null ? "" : uri.toString()) + "|" + cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        memory.add(uri, cookie);
        String key = keyOf(uri, cookie);
        // The memory store keeps one copy of a cookie whatever URI set it, so copies saved under
        // other URIs go too.
        SharedPreferences.Editor editor = preferences.edit();
        for (String saved : preferences.getAll().keySet()) {
            if (saved.endsWith(keyOf(null, cookie))) {
                editor.remove(saved);
            }
        }
        // Max age 0 deletes: the old copies are already queued for removal and nothing new is
        // saved.
        if (cookie.getMaxAge() == 0) {
            editor.apply();
            return;
        }
        JSONObject json = new JSONObject();
        json.put("uri", uri == null ? "" : uri.toString());
        json.put("name", cookie.getName());
        json.put("value", cookie.getValue());
        json.put("domain", cookie.getDomain());
        json.put("path", cookie.getPath());
        json.put("secure", cookie.getSecure());
        json.put("httpOnly", cookie.isHttpOnly());
        json.put("version", cookie.getVersion());
        // A negative max age is a session cookie: it is kept with no expiry.
        json.put("expiry", cookie.getMaxAge() > 0 ? System.currentTimeMillis() + cookie.getMaxAge() * 1000 : 0);
        // Saved under this URI's key, so it replaces exactly one entry.
        editor.putString(key, json.toJSONString()).apply();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        // A copy, so the removals below leave the memory store's own cookies untouched.
        List<HttpCookie> cookies = new ArrayList<>(memory.get(uri));
        if (cookieInterceptor != null) {
            HttpCookie extra = cookieInterceptor.getCookie(uri);
            if (extra != null) {
                // Walking backwards keeps removals from shifting indexes not yet checked.
                for (int i = cookies.size() - 1; i >= 0; i--) {
                    if (cookies.get(i).getName().equals(extra.getName())) {
                        cookies.remove(i);
                    }
                }
                // The interceptor's cookie goes last and is the only one of its name in the list.
                cookies.add(extra);
            }
        }
        return cookies;
    }

    @Override
    public List<HttpCookie> getCookies() {
        return new ArrayList<>(memory.getCookies());
    }

    @Override
    public List<URI> getURIs() {
        return memory.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // Only the entry saved under this exact URI is deleted; copies under other URIs stay in
        // the file.
        preferences.edit().remove(keyOf(uri, cookie)).apply();
        return memory.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // Clears the whole preferences file, which holds nothing but these cookies.
        preferences.edit().clear().apply();
        return memory.removeAll();
    }
}
