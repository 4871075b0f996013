/*
 * Keeps a most-recent-first list of search keywords, at most 30, stored as a JSON string under one
 * cache key. Saving reads the list, moves or inserts the keyword at the front and writes it back.
 * Reading creates an empty stored list when none exists.
 */
package com.selledex.alpha.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryUtils {
    /**
     * 记录搜索关键词
     */
    public static boolean saveSearchHistory(String keyword) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim()))
            return false;
        try {
            List<String> searchHistory = getSearchHistory();
            // Exact, case-sensitive match: a repeated keyword is moved to the front instead of
            // being duplicated.
            if (searchHistory.contains(keyword)) {
                searchHistory.remove(keyword);
            }
            int size = searchHistory.size();
            final int maxCount = 30;
            // E.g. with 30 stored and a new keyword, the oldest at index 29 is dropped, then the
            // insert keeps the count at 30. A repeat never trims, since its removal already made
            // room.
            if (size >= maxCount) {
                searchHistory.remove(size - 1);
            }
            searchHistory.add(0, keyword);

            CacheManager.getCache(Constants.CACHE_NAME).put("search_history", JSON.toJSONString(searchHistory)).apply();
            return true;
        } catch (JSONException json) {
            return false;
        }
    }


    /**
     * 清除搜索历史记录
     */
    public static void clearSearchHistory() {
        CacheManager.getCache(Constants.CACHE_NAME).remove("search_history");

    }


    /**
     * 获取搜索历史记录
     */
    public static List<String> getSearchHistory() {
        String s = CacheManager.getCache(Constants.CACHE_NAME).getString("search_history", "");
        if (TextUtils.isEmpty(s)) {
            List<String> arrayList = new ArrayList<>();
            CacheManager.getCache(Constants.CACHE_NAME).put("search_history", JSON.toJSONString(arrayList)).apply();
            return arrayList;
        }
        return JSON.parseArray(s, String.class);
    }


}
