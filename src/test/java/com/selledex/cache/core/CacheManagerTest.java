/*
 * Checks CacheManager under Robolectric with a plain Application. Values put into a cache come
 * back with their type through get(). apply() writes to the SharedPreferences file named after the
 * cache. Equal options return one instance while different names stay separate, and a
 * database-typed cache keeps a value. init() runs before each test, ahead of any getCache() call.
 */
package com.selledex.cache.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CacheManager.init(context);
    }

    private static CacheOptions options(String name) {
        // Mode 0 is the value of Context.MODE_PRIVATE, and encryption is off, so a test can read
        // the stored value back directly with getSharedPreferences.
        return new CacheOptions.Builder().setEncrypt(false).setMode(0).setName(name).build();
    }

    @Test
    public void putKeepsTheValueTypeForGet() {
        ICache cache = CacheManager.getCache(options("typed"));
        cache.put("count", 3).put("time", 4L).put("shown", true).put("name", "alice");

        // Each default has the type of the stored value (0 int, 0L long), and the assertions
        // expect the value back boxed in that same type.
        assertEquals(Integer.valueOf(3), cache.get("count", 0));
        assertEquals(Long.valueOf(4L), cache.get("time", 0L));
        assertEquals(Boolean.TRUE, cache.get("shown", false));
        assertEquals("alice", cache.get("name", ""));
    }

    @Test
    public void applyStoresInThePreferencesFileOfTheCacheName() {
        CacheManager.getCache(options("stored")).put("upload_token", "t1").apply();

        assertEquals("t1", context.getSharedPreferences("stored", Context.MODE_PRIVATE).getString("upload_token", null));
    }

    @Test
    public void equalOptionsShareOneInstanceAndNamesAreSeparate() {
        ICache first = CacheManager.getCache(options("first"));
        first.put("user_uid", "42");

        // assertSame requires the very same object for two separately built but equal options, not
        // just equal contents.
        assertSame(first, CacheManager.getCache(options("first")));
        // "user_uid" was only put into "first", never applied; a cache with another name must
        // still return the default for it.
        assertEquals("", CacheManager.getCache(options("second")).getString("user_uid", ""));
    }

    @Test
    public void dbCacheStoresValues() {
        CacheOptions db = new CacheOptions.Builder().setName("db_cache").setType(CacheOptions.TYPE_DB).build();
        CacheManager.getCache(db).put("islogon", true).commit();

        assertTrue(CacheManager.getCache(db).getBoolean("islogon", false));
    }
}
