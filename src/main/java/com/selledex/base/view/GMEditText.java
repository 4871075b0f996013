/*
 * Edit text that measures the soft keyboard height the first time it gains focus and stores it in
 * a shared cache under "soft_height". Gaining focus schedules a delayed check. If no height has
 * been stored yet (read back as 0), the visible window frame is compared with the root view
 * height, and the difference, minus any navigation bar, is saved. Once a positive value is stored,
 * no further measurement runs.
 */
package com.selledex.base.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.selledex.cache.core.CacheManager;
import com.selledex.cache.core.CacheOptions;

/**
 * 获取软键盘高度
 */
public class GMEditText extends AppCompatEditText {

    private Context context;
    /**
     * Options for an unencrypted cache named "selledex_cache" with mode 0. The same options are
     * used for the read and the write, so both address one store.
     */
    private CacheOptions cacheOptions;

    public GMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        cacheOptions = new CacheOptions.Builder()
            .setEncrypt(false)
            .setMode(0)
            .setName("selledex_cache").build();
        // Only the two-argument constructor exists, so the view can only be created with an
        // AttributeSet.
        CacheManager.init(this.context);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The check is on current focus, not the focused argument; the parent's handling runs
        // on both gain and loss.
        if (hasFocus()) {
            // The 200 ms delay lets the measurement run after the focus change has been processed,
            // by which time the keyboard may have opened. A zero reading stores nothing, so the
            // next focus gain tries again.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CacheManager.getCache(cacheOptions).getInt("soft_height",0) == 0) {
                        setSupportSoftInputHeight(context);
                    }
                }
            }, 200L);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    // 获取键盘高度
    private void setSupportSoftInputHeight(Context context) {
        // Non-Activity contexts are skipped and nothing is stored. Example: a root height of 1920
        // and a visible bottom of 1100, with no navigation-bar difference, give 820.
        if (context != null && context instanceof Activity) {
            // 获取当前界面可视部分
            Rect r = new Rect();

            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            //获取屏幕的高度
            int screenHeight = ((Activity) context).getWindow().getDecorView().getRootView().getHeight();

            //计算软键盘的高度
            //注意：getNavigationBarHeight(Context context)是获取虚拟底部导航栏的高度，高度不包在r.bottom内
            int softInputHeight = screenHeight - r.bottom;
            if (Build.VERSION.SDK_INT >= 20) {
                softInputHeight -= getNavigationBarHeight(context);
            }
            // Zero or negative results, such as when the keyboard is not yet showing, are not
            // stored.
            if (softInputHeight > 0) {
                CacheManager.getCache(cacheOptions).putInt("soft_height", softInputHeight).apply();
            }
        }
    }

    // 获取底部虚拟导航栏高度
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight(Context context) {
        // Returns the real display height minus the usable display height, or 0 when they match.
        // getRealMetrics needs API 17, and the caller only runs this from API 20.
        int heightDifference = 0;
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightDisplay = dm.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int heightReal = dm.heightPixels;
        if (heightReal > heightDisplay) {
            heightDifference = heightReal - heightDisplay;
        }
        return heightDifference;
    }

}
