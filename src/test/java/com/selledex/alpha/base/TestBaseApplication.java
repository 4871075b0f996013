package com.selledex.alpha.base;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The application Robolectric makes for each test (it picks "Test" + the manifest's application class).
 * On a device the app installs its EventBus once per process; Robolectric makes a new application for
 * every test in one process, so the previous test's default bus is dropped first.
 */
public class TestBaseApplication extends BaseApplication {
    @Override protected void attachBaseContext(Context base) {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
    }
}
