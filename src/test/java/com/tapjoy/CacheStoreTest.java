/*
 * Checks under Robolectric how CacheStore evicts and rejects entries, by looking at its keys and
 * at the "tapjoyCacheData" shared preferences and cache files it works with. Each test builds a
 * fresh store limited to 2 entries.
 */
package com.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("tapjoyCacheData", 0);
    /**
     * Expiry is in epoch seconds, so entries made with this stay unexpired for the whole test.
     */
    private final long inAnHour = System.currentTimeMillis() / 1000 + 3600;

    @Test
    public void fullStoreDropsOldestEntryWithItsDataAndFile() throws Exception {
        // A real file, so the test can see eviction delete it.
        File oldFile = new File(context.getCacheDir(), "old");
        assertTrue(oldFile.createNewFile());
        CacheStore store = new CacheStore(context, 2);
        store.put("mid", new CacheEntry("/mid", "b", 2, inAnHour));
        // "old" is put second but has the smallest third argument, 1, so what evicts it is not
        // insertion order.
        store.put("old", new CacheEntry(oldFile.getPath(), "a", 1, inAnHour));
        store.put("new", new CacheEntry("/new", "c", 3, inAnHour));

        assertEquals(Set.of("mid", "new"), store.keySet());
        assertFalse(prefs.contains(oldFile.getPath()));
        assertFalse(oldFile.exists());
        assertEquals("c", prefs.getString("/new", null));
    }

    @Test
    public void expiredEntryIsNotStored() {
        CacheStore store = new CacheStore(context, 2);
        // One second in the past: put answers null and writes nothing to the preferences.
        assertNull(store.put("k", new CacheEntry("/k", "d", 1, System.currentTimeMillis() / 1000 - 1)));
        assertTrue(store.isEmpty());
        assertFalse(prefs.contains("/k"));
    }
}
