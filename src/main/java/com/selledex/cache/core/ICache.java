package com.selledex.cache.core;

public interface ICache {
    void clear();
    ICache putInt(String key, int value);
    int getInt(String key, int def);
    ICache putString(String key, String value);
    String getString(String key, String def);
    ICache putBoolean(String key, boolean value);
    boolean getBoolean(String key, boolean def);
    ICache putLong(String key, long value);
    long getLong(String key, long def);
    ICache remove(String key);
    ICache commit();
}
