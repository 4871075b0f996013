/*
 * Keeps one cache in the SharedPreferences file with the given name and mode. Each put or remove
 * opens its own editor and applies that single change, so the value can be read back immediately.
 */
package com.selledex.cache.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.selledex.cache.core.ICache;

import java.lang.ref.WeakReference;

/**
 * A cache kept in one SharedPreferences file. Every put is visible at once and written to disk in
 * the background; commit waits for the disk write, apply does not.
 */
public class SharePrefCache implements ICache {
    private final SharedPreferences preferences;

    public SharePrefCache(WeakReference<Context> context, String name, int mode) {
        // The file is opened once here, so the Context is needed only at construction.
        preferences = context.get().getSharedPreferences(name, mode);
    }

    @Override
    public void clear() {
        // Clears through a new editor, so no separate commit or apply call is needed afterwards.
        preferences.edit().clear().apply();
    }

    @Override
    public ICache putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
        return this;
    }

    @Override
    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    @Override
    public ICache putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
        return this;
    }

    @Override
    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    @Override
    public ICache putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
        return this;
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    @Override
    public ICache putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
        return this;
    }

    @Override
    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    @Override
    public ICache remove(String key) {
        preferences.edit().remove(key).apply();
        return this;
    }

    @Override
    public ICache commit() {
        // Commits a new editor that carries no changes of its own, because every put has already
        // been applied.
        preferences.edit().commit();
        return this;
    }

    @Override
    public void apply() {
        preferences.edit().apply();
    }
}
