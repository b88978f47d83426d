/*
 * Settings holder for BitmapCache. maxWidth is the memory cache capacity in kilobytes, and
 * maxDiskSize 10485760 is 10 × 1024 × 1024 bytes.
 */
package com.talletia.hub.util;

import android.graphics.Bitmap;

public final class CacheConfig {
    public int maxWidth = 2048;
    public int maxDiskSize = 10485760;

    public Bitmap.CompressFormat compressFormat = BitmapCache.DEFAULT_COMPRESS_FORMAT;
    public int quality = 70;

    public boolean useMemoryCache = true;
    public boolean useDiskCache = true;
    public boolean forceRefresh = false;
}
