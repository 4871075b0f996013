/*
 * Stores and reads the current city id and name in the app's shared cache under fixed keys; each
 * setter calls apply after its put.
 */
package com.selledex.alpha.utils;

import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;
import com.selledex.cache.core.CacheOptions;

import java.util.HashMap;
import java.util.Map;

public class CityUtil {

    /**
     * The same cache namespace as Constants.CACHE_NAME, so these keys sit beside the other values
     * the app keeps in that cache.
     */
    public static final CacheOptions cacheOptions = Constants.CACHE_NAME;

    /**
     * 获取当前保存的城市ID
     *
     * @return 城市ID，未保存时为空字符串
     */
    public static String getCurrentCityId() {
        return CacheManager.getCache(cacheOptions)
                .getString("current_city_id", "");
    }


    /**
     * 保存当前城市
     *
     * @param cityId 城市ID
     */
    public static void setCurrentCityId(String cityId) {
        CacheManager.getCache(cacheOptions)
                .put("current_city_id", cityId)
                .apply();
        Map<String, String> params = new HashMap<>();
        params.put("current_city_id", cityId);
    }

    public static void setCurrentCityName(String cityName) {
        CacheManager.getCache(cacheOptions)
                .put("current_city_name", cityName)
                .apply();
    }

}
