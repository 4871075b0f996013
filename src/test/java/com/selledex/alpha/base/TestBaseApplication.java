package com.selledex.alpha.base;

import android.content.Context;

import com.selledex.cache.core.CacheManager;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application Robolectric makes for each test (it picks "Test" + the manifest's application class).
 * On a device the app installs its EventBus once per process; Robolectric makes a new application for
 * every test in one process, so the previous test's default bus is dropped first, and so are the
 * caches CacheManager keeps (they hold the previous test's preferences), and ButterKnife takes clicks again.
 */
public class TestBaseApplication extends BaseApplication {
    @Override protected void attachBaseContext(Context base) {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
            for (String name : new String[]{"cacheByHash", "cacheByName"}) {
                Field caches = CacheManager.class.getDeclaredField(name);
                caches.setAccessible(true);
                ((Map<?, ?>) caches.get(null)).clear();
            }
            // ButterKnife ignores clicks until a posted runnable re-enables them; a test that ends
            // right after a click drops that runnable with its main looper.
            Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicksEnabled.setAccessible(true);
            clicksEnabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
    }
}
