package com.selledex.alpha.base;

import android.content.Context;

import com.selledex.alpha.base.manager.AppLifecycleManager;
import com.selledex.alpha.flutter.helper.FlutterHelper;
import com.selledex.cache.core.CacheManager;
import com.selledex.statistics.StatisticsSDK;
import com.idlefish.flutterboost.FlutterBoost;
import com.nostra13.universalimageloader.core.ImageLoader;

import butterknife.internal.DebouncingOnClickListener;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application Robolectric makes for each test (it picks "Test" + the manifest's application class).
 * On a device the app installs its EventBus once per process; Robolectric makes a new application for
 * every test in one process, so the previous test's default bus is dropped first, and so are the
 * caches CacheManager keeps (they hold the previous test's preferences) and the singletons a new process
 * starts without.
 */
public class TestBaseApplication extends BaseApplication {
    /**
     * Runs before super.attachBaseContext, so everything BaseApplication sets up afterwards finds
     * none of the previous test's state.
     */
    @Override protected void attachBaseContext(Context base) {
        try {
            // With defaultInstance null, EventBus.getDefault() builds a new bus and drops the
            // previous test's subscribers.
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
            // Both caches are cleared; a stale entry in either would hand back the previous test's
            // preferences.
            for (String name : new String[]{"cacheByHash", "cacheByName"}) {
                Field caches = CacheManager.class.getDeclaredField(name);
                caches.setAccessible(true);
                ((Map<?, ?>) caches.get(null)).clear();
            }
            // No statistics SDK (with its unsent events), Flutter engine or activity list yet.
            for (Class<?> type : new Class<?>[]{StatisticsSDK.class, FlutterBoost.class, AppLifecycleManager.class}) {
                // Each class keeps its singleton in a static field named "instance"; null makes
                // the next getInstance build a new one.
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            FlutterHelper.Companion.setInstance(null);
            // Universal Image Loader is set up again on this test's application (InitHelper)
            if (ImageLoader.getInstance().isInited()) {
                // Universal Image Loader keeps its first configuration while it is initialised;
                // destroy() lets this test's init take effect.
                ImageLoader.getInstance().destroy();
            }
            // ButterKnife lets clicks through again once the main looper runs its posted reset; a test that
            // ended before that must not leave clicks off for the next one.
            Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicksEnabled.setAccessible(true);
            clicksEnabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            // A renamed field then fails every test at start-up instead of leaking state silently.
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
    }
}
