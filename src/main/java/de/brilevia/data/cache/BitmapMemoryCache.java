/*
 * Keeps bitmaps in one shared LRU cache keyed by string, where each entry counts its byte size, so
 * eviction follows memory use, not the number of entries.
 */
package de.brilevia.data.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The app's one cache of downloaded images by URL, limited to an eighth of the heap. */
public class BitmapMemoryCache implements MemoryCache<String, Bitmap> {
    static BitmapMemoryCache instance;

    /**
     * maxMemory is a long, so Math.min clamps it before the int cast; a 256 MB heap gives a 32 MB
     * cap.
     */
    final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized BitmapMemoryCache getInstance() {
        if (instance == null) instance = new BitmapMemoryCache();
        return instance;
    }

    @Override
    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    @Override
    public void put(String key, Bitmap value) {
        if (key == null) return;
        if (value == null) cache.remove(key);
        else cache.put(key, value);
    }
}
