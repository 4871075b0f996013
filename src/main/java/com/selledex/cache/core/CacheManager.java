/*
 * Hands out shared cache instances chosen by the type in CacheOptions: 0 gives a
 * SharedPreferences-backed cache, 1 a database cache and 2 an MkCache. Instances are memoized in
 * static maps, so repeated requests with equal options return the same object. Preference and
 * database caches are keyed by the options' hashCode, and MkCache instances by name. Preference
 * and database caches get the stored application-context reference when built, and that reference
 * stays null until init is called. getCache is synchronized so the check-then-put steps on the
 * maps do not interleave.
 */
package com.selledex.cache.core;

import android.content.Context;

import com.selledex.cache.impl.DBCache;
import com.selledex.cache.impl.MkCache;
import com.selledex.cache.impl.SharePrefCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CacheManager {

    /**
     * Passed to each preference and database cache when it is built, so caches built before init
     * receive null.
     */
    private static WeakReference<Context> appContext;
    /**
     * Shared by preference and database caches, keyed by CacheOptions.hashCode.
     */
    private static Map<Integer, ICache> cacheByHash = new HashMap<>();
    /**
     * MkCache instances keyed by options name alone; version and mode play no part in this lookup.
     */
    private static Map<String, ICache> cacheByName = new HashMap<>();

    private CacheManager(){}

    /**
     * 获取一个相应的缓存实例
     */
    public static synchronized ICache getCache(CacheOptions options) {
        // Types outside 0 to 2 throw rather than fall back to a default cache.
        if (options.getType() == 0) {
            return getSharePrefCache(options);
        } else if (options.getType() == 1) {
            return getDbCache(options);
        } else if (options.getType() == 2) {
            return getMkCache(options);
        } else {
            throw new RuntimeException("can't find the type: " + options.getType()
                    + ",please input the constant of #CacheOptions.TYPE_PREFERENCE or #CacheOptions.TYPE_DB");
        }
    }

    private static ICache getMkCache(CacheOptions options) {
        if (cacheByName.containsKey(options.getName()))
            return cacheByName.get(options.getName());
        MkCache mkCache = new MkCache(options.getName());
        cacheByName.put(options.getName(), mkCache);
        return mkCache;
    }

    private static ICache getDbCache(CacheOptions options) {
        // A stored database cache has open() called again on every repeat fetch before it is
        // returned.
        if (cacheByHash.containsKey(options.hashCode())) {
            DBCache cache = (DBCache) cacheByHash.get(options.hashCode());
            cache.open();
            return cache;
        } else {
            DBCache cache = new DBCache(appContext, options.getName(), options.getVersion(), options.getMode());
            cacheByHash.put(options.hashCode(), cache);
            return cache;
        }
    }

    private static ICache getSharePrefCache(CacheOptions options) {
        if (cacheByHash.containsKey(options.hashCode())) {
            return cacheByHash.get(options.hashCode());
        } else {
            SharePrefCache sharePrefCache = new SharePrefCache(appContext, options.getName(), options.getMode());
            cacheByHash.put(options.hashCode(), sharePrefCache);
            return sharePrefCache;
        }
    }

    public static void init(Context context) {
        // Keeps the application context rather than the caller's. A later call makes a new
        // reference that only caches built afterwards receive; existing caches keep the old one.
        appContext = new WeakReference<Context>(context.getApplicationContext());
    }

    public static WeakReference<Context> getAppContext() {
        return appContext;
    }
}
