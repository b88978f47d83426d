/*
 * LRU map from URL to bitmap whose capacity is counted in kilobytes, using
 * BitmapCache.getBitmapSize for each entry.
 */
package com.talletia.hub.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class SizedLruCache extends LruCache<String, Bitmap> {
    final BitmapCache cache;

    SizedLruCache(BitmapCache _cache, int maxWidth) {
        super(maxWidth);
        this.cache = _cache;
    }

    // Entry size in kilobytes, at least 1
    protected final int sizeOf(String key, Bitmap bitmap) {
        // Example: 100×100 at 4 bytes per pixel is 40000 bytes, which is 39 after integer division
        // by 1024.
        int size = BitmapCache.getBitmapSize(bitmap) / 1024;

        if (size == 0) {
            return 1;
        }

        return size;
    }

    /**
     * Eviction does nothing further; the bitmap is simply dropped from the map.
     */
    protected final void entryRemoved(boolean remove, String key, Bitmap oldBitmap, Bitmap newBitmap) {
    }
}
