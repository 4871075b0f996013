package com.selledex.cache.impl;

import android.content.Context;

import com.selledex.cache.core.CacheManager;

/**
 * The memory-mapped key-value store is not available here, so each MkCache is kept in a
 * SharedPreferences file of its own ("mmkv_" + name), apart from the preference caches.
 */
public class MkCache extends SharePrefCache {
    public MkCache(String name) {
        // The prefix keeps this file apart from a preference cache of the same name.
        super(CacheManager.getAppContext(), "mmkv_" + name, Context.MODE_PRIVATE);
    }
}
