package com.selledex.cache.core;

/**
 * Key-value store. The put methods return the cache for chaining, and commit or apply writes the
 * pending changes.
 */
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

    /**
     * Writes the pending changes in the background; the values are readable at once.
     */
    void apply();

    /**
     * Stores the value by its type: Integer, Long and Boolean keep their type, null removes the
     * key, anything else is stored as its string form.
     */
    default ICache put(String key, Object value) {
        if (value == null) {
            return remove(key);
        } else if (value instanceof Integer) {
            return putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            return putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            return putBoolean(key, (Boolean) value);
        } else {
            // Types such as Double are stored as text. For example, 1.5 becomes "1.5" and must be
            // read back with a String default.
            return putString(key, value.toString());
        }
    }

    /**
     * Reads the value with the type of the default: Integer, Long, Boolean or String.
     */
    @SuppressWarnings("unchecked")
    default <T> T get(String key, T def) {
        if (def instanceof Integer) {
            return (T) Integer.valueOf(getInt(key, (Integer) def));
        } else if (def instanceof Long) {
            return (T) Long.valueOf(getLong(key, (Long) def));
        } else if (def instanceof Boolean) {
            return (T) Boolean.valueOf(getBoolean(key, (Boolean) def));
        } else if (def == null || def instanceof String) {
            return (T) getString(key, (String) def);
        }
        // Any other default type, for example a Double, throws instead of reading.
        throw new IllegalArgumentException("unsupported type: " + def.getClass().getName());
    }
}
