package com.selledex.alpha.constant;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selledex.cache.core.CacheOptions;

public class Constants {

    /**
     * The app's main preference cache. GMEditText opens the same file by name for "soft_height".
     */
    public static final CacheOptions CACHE_NAME = preferenceCache("selledex_cache");

    /**
     * Each constant names its own cache. Code that opens a cache by name, as GMEditText does for
     * CACHE_NAME, depends on these strings staying the same.
     */
    public static final CacheOptions GENERAL_CACHE = preferenceCache("general_cache");
    public static final CacheOptions CACHE_AGREEMENT = preferenceCache("agreement_cache");
    public static final CacheOptions CACHE_APP_DATA = preferenceCache("app_data_cache");
    public static final CacheOptions CACHE_APP_VERSION = preferenceCache("app_version_cache");
    public static final CacheOptions CACHE_BIND = preferenceCache("bind_cache");
    public static final CacheOptions CACHE_HOME_POPUP = preferenceCache("home_popup_cache");
    public static final CacheOptions CACHE_PRIMARY = preferenceCache("primary_cache");
    public static final CacheOptions STATE_CACHE_NAME = preferenceCache("state_cache");

    /**
     * Shared default image options: the file must be cached on disk, as GifImageView opens it
     * again from the disk cache.
     */
    public static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    // The home search placeholder, kept for the life of the process.
    public static String searchPlaceholderText;
    public static boolean searchPlaceholderStarted;

    private static CacheOptions preferenceCache(String name) {
        // All caches share these settings: unencrypted and mode 0. Only the name differs.
        return new CacheOptions.Builder().setEncrypt(false).setMode(0).setName(name).build();
    }

    /**
     * Plain static flags. They last as long as the process and hold whatever was last written.
     */
    public static class LoginStatus {
        // Set by a relaunch or a deep-link launch of MainActivity, so the home popup is not shown.
        public static boolean skipHomePopup;
        // Set while login was started from the face info page.
        public static boolean fromFaceInfo;
    }

    public static class ErrorCode {
        /**
         * The status code of an unauthenticated request; 403 is handled separately by logging out.
         */
        public static final int USER_NOT_AUTH = 401;
    }
}
