// Stand-in for Qiniu PLDroidPlayer's AVOptions: the player options, kept by key.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }

    /** The value set for key, or fallback when none was set (read by the video view stand-in). */
    public int getInteger(String key, int fallback) {
        Integer value = integers.get(key);
        return value == null ? fallback : value;
    }
}
