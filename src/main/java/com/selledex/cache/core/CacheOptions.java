/*
 * Holds the five settings that identify one cache: name, storage type, Context mode, database
 * version and encryption. The settings are only set through Builder, which rejects a missing or
 * empty name. equals and hashCode compare all five settings, so two separately built but identical
 * option sets select the same cache.
 */
package com.selledex.cache.core;

/**
 * Describes one cache: its file name, storage type, Context mode, database version and whether it
 * is encrypted. Equal options map to the same cache instance in CacheManager.
 */
public class CacheOptions {
    /**
     * Storage types for setType; other ints are kept as they are.
     */
    public static final int TYPE_PREFERENCE = 0;
    public static final int TYPE_DB = 1;
    public static final int TYPE_MMKV = 2;

    private final String name;
    private final int type;
    private final int mode;
    private final int version;
    private final boolean encrypt;

    private CacheOptions(Builder builder) {
        this.name = builder.name;
        this.type = builder.type;
        this.mode = builder.mode;
        this.version = builder.version;
        this.encrypt = builder.encrypt;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getMode() {
        return mode;
    }

    public int getVersion() {
        return version;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CacheOptions)) return false;
        CacheOptions that = (CacheOptions) o;
        // All five fields take part, so caches with the same name but a different type, mode,
        // version or encryption flag count as different.
        return type == that.type && mode == that.mode && version == that.version
                && encrypt == that.encrypt && (name == null ? that.name == null : name.equals(that.name));
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals, so equal options always give equal hashes, as
        // hash-based maps need.
        int result = name == null ? 0 : name.hashCode();
        result = 31 * result + type;
        result = 31 * result + mode;
        result = 31 * result + version;
        result = 31 * result + (encrypt ? 1 : 0);
        return result;
    }

    public static class Builder {
        private String name;
        /**
         * Unless set, the options describe a version 1 SharedPreferences cache with mode 0 and no
         * encryption.
         */
        private int type = TYPE_PREFERENCE;
        private int mode = 0;
        private int version = 1;
        private boolean encrypt;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public CacheOptions build() {
            // A name is the only required setting; an empty or unset name fails here instead of
            // producing options that have no file name.
            if (name == null || name.length() == 0) {
                throw new IllegalArgumentException("the cache name can not be empty");
            }
            return new CacheOptions(this);
        }
    }
}
