/*
 * Holds shared static configuration: display options for the image loader and the options that
 * open the main cache store.
 */
package com.selledex.live;

import android.graphics.Bitmap;

import com.selledex.cache.core.CacheOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class Constants {

    /**
     * Both option sets cache in memory and on disk and decode as RGB_565, which uses 2 bytes per
     * pixel instead of the 4 bytes of ARGB_8888.
     */
    public static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public static final DisplayImageOptions roundedImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(1500))
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * The app's main store (the same options as com.selledex.alpha.constant.Constants.CACHE_NAME),
     * where the login writes user_uid and islogon; Utils.buildUserKey reads user_uid from it.
     */
    public static final CacheOptions cacheOptions = new CacheOptions.Builder().setEncrypt(false).setMode(0).setName("selledex_cache").build();

    public static final class Seckilling {
    }

    public static class DanmuMessageTypes {
    }

    public final static class PageJumpType {
    }

    /**
     * Key name for the search type; unlike the option fields above, it is not final.
     */
    public static String searchTypeKey = "search_type";

    public static class HospitalWelfareSearchType{
    }
}
