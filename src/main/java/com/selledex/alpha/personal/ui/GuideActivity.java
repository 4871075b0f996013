/*
 * Records user guide version 1 in the app cache and shows GuideFragment inside the fl_guide
 * container when initialize runs.
 */
package com.selledex.alpha.personal.ui;

import android.support.v4.app.FragmentManager;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.fragment.GuideFragment;
import com.selledex.cache.core.CacheManager;

/**
 * 已废弃的引导页
 */
@Deprecated
public class GuideActivity extends BaseActivity {

    @Override
    public int loadLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initialize() {
        // 保存当前的引导页版本
        CacheManager.getCache(Constants.CACHE_NAME).put("user_guide_version", 1);
        // 显示引导Fragment
        FragmentManager fm = getSupportFragmentManager();
        // commit schedules the fragment add; the fragment is not attached synchronously at this
        // point.
        fm.beginTransaction().add(R.id.fl_guide, new GuideFragment()).commit();
    }
}
