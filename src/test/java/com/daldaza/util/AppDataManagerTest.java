/*
 * Tests AppDataManager's expiry by backdating files: saveCache writes an entry under the app cache
 * dir's api_cache folder, age rewrites every file's modified time, and getCache's second argument
 * decides whether an expired entry is still returned.
 */
package com.daldaza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The API response cache: an entry lives for the key's "cache=N" minutes (30 by default), longer offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDataManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Makes every cached entry the given number of minutes old. */
    private void age(long minutes) {
        // listFiles returns null when the folder does not exist, so age is only called after a
        // save has created it.
        File dir = new File(context.getCacheDir(), "api_cache");
        for (File file : dir.listFiles()) {
            // For example, minutes 6 sets the time to now minus 360000 ms.
            file.setLastModified(System.currentTimeMillis() - minutes * 60 * 1000L);
        }
    }

    @Test
    public void anEntryExpiresAfterTheMinutesItsKeyNamesButIsStillGivenOffline() {
        AppDataManager manager = new AppDataManager(context);
        String key = "http://h/list?x=1&cache=5";
        manager.saveCache(key, "五");
        assertEquals("五", manager.getCache(key, true));
        // At 4 minutes a cache=5 key is still fresh; at 6 it is gone for getCache(key, true) while
        // getCache(key, false) still returns it.
        age(4);
        assertEquals("五", manager.getCache(key, true));
        age(6);
        assertNull(manager.getCache(key, true));
        assertEquals("五", manager.getCache(key, false));
    }

    @Test
    public void aKeyWithoutCacheTimeKeepsThirtyMinutes() {
        AppDataManager manager = new AppDataManager(context);
        String key = "http://h/user?v=6.01";
        manager.saveCache(key, "body");
        age(29);
        assertEquals("body", manager.getCache(key, true));
        age(31);
        assertNull(manager.getCache(key, true));
        // A key never saved is null even with expiry ignored.
        assertNull(manager.getCache("http://h/other", false));
    }
}
