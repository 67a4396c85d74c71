/*
 * Writes a 1536-byte file two folders deep in the app's cache directory and checks that the size
 * text counts it. It then checks that clearing the cache brings that text back to zero, and how a
 * size in megabytes is formatted.
 */
package com.sollalix.online.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings' cache line: the size shown, and clearing it (nested folders included). */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {
    @Test
    public void sizeIsShownAndClearEmptiesTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File nested = new File(context.getCacheDir(), "img/small");
        nested.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(nested, "a.bin"))) {
            // 1536 bytes is 1.5 × 1024, which the assertion below expects to read as 1.50K.
            out.write(new byte[1536]);
        }
        assertEquals("1.50K", CacheUtils.getTotalCacheSize(context));
        CacheUtils.clearCache(context);
        assertEquals("0.00K", CacheUtils.getTotalCacheSize(context));
        // 1572864 is 1.5 × 1048576 bytes, expected as 1.50M.
        assertEquals("1.50M", CacheUtils.formatSize(1572864));
    }
}
