/*
 * On init, stores the current time under a cache key when no value is found, so later launches
 * keep the first stored time.
 */
package com.selledex.alpha.personal.controller;

import android.arch.lifecycle.MutableLiveData;

import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.constant.Constants;
import com.selledex.cache.core.CacheManager;

public class SplashVm extends BaseVm {
    public MutableLiveData<String> liveData = new MutableLiveData<>();


    @Override
    public void init() {
        // remembers the time of the first launch
        long firstOpen = CacheManager.getCache(Constants.CACHE_NAME).getLong("user_guide_first_open", 0L);
        // A stored 0 counts as absent, so the time is written only while the key is missing or
        // zero.
        if (firstOpen == 0) {
            // Holds milliseconds since the epoch, as returned by currentTimeMillis.
            long pastSeconds = System.currentTimeMillis();
            CacheManager.getCache(Constants.CACHE_NAME).putLong("user_guide_first_open", pastSeconds);
        }
    }

    @Override
    public void release() {

    }
}
