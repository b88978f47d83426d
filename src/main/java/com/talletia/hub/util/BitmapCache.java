/*
 * Keeps decoded bitmaps in an in-memory LRU cache keyed by URL, with each entry weighed in
 * kilobytes by SizedLruCache. getInstance creates a RetainFragment and reads its cached object.
 * When that is null it builds a new cache from the CacheConfig and stores it there. get and put
 * pass through to the LRU cache, and they do nothing when memory caching is off.
 */
package com.talletia.hub.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public final class BitmapCache {

    private final Object lock = new Object();

    private LruCache<String, Bitmap> memoryCache;
    private CacheConfig config;

    static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private BitmapCache(CacheConfig config) {
        this.config = config;
        if (config.useMemoryCache) {
            // Capacity is config.maxWidth in the kilobyte units that sizeOf returns, so the
            // default 2048 allows about 2 MB of bitmaps.
            this.memoryCache = new SizedLruCache(this, config.maxWidth);
        }

        boolean forceRefresh = config.forceRefresh;
    }

    /**
     * Byte count of a bitmap: getByteCount on API 12 and later, and row bytes times height before
     * that.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    public static BitmapCache getInstance(CacheConfig config) {
        RetainFragment retainFragment = new RetainFragment();
        BitmapCache cache = (BitmapCache) retainFragment.getCachedObject();
        if (cache == null) {
            cache = new BitmapCache(config);
            retainFragment.setCachedObject(cache);
        }
        return cache;
    }

    public Bitmap get(String url) {
        // Returns null when memory caching is off or the URL is not cached.
        return memoryCache != null ? memoryCache.get(url) : null;
    }

    public void put(String data, Bitmap value) {
        // Null keys or bitmaps are skipped, since LruCache.put rejects null.
        if (data == null || value == null) {
            return;
        }

        if (memoryCache != null) {
            memoryCache.put(data, value);
        }
        synchronized (lock) {
        }
    }
}
