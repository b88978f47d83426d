/*
 * Static entry point for loading images by URL into views, looking in the memory cache, then the
 * disk cache, then the network through UrlLoader. displayImage records an ImageRequest per
 * ImageViewKey in pendingRequests and starts a BitmapLoadTask when fewer than three are counted.
 * Each finished task lowers the count, leaves the queue and calls startNextDownload, which starts
 * the first pending key with no running task. A newer request for the same key replaces the older
 * one, and tasks deliver only when the URL still matches.
 */
package com.talletia.hub.util;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.talletia.hub.application.ZteApp;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader {

    static DiskCache diskCache = new DiskCache();
    static UrlLoader urlLoader = new UrlLoader();
    private static BitmapCache cache;
    private static int downloadCount = 0;
    /**
     * Keyed by view id and view, so one key holds at most one pending request.
     */
    static ConcurrentHashMap<ImageViewKey, ImageRequest> pendingRequests = new ConcurrentHashMap();;
    /**
     * Holds started BitmapLoadTasks; startNextDownload scans it so no key gets a second task.
     */
    static List<BitmapLoadTask> downloadQueue = new ArrayList();

    static {
        ZteApp.getInstance();
        // The cache is built once, when the class loads, with default settings.
        cache = BitmapCache.getInstance(new CacheConfig());
    }

    public static Bitmap loadBitmap(String url, boolean scaledToScreen) {
        if (url == null) {
            return null;
        }

        Bitmap bitmap = cache.get(url);
        // A recycled bitmap in memory counts as a miss and is decoded again from disk.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = diskCache.decodeBitmapFile(url, scaledToScreen);
            // A disk hit is stored in memory, so the next call skips decoding.
            if (bitmap != null && cache != null) {
                cache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    public static String getCachedPath(String url) {
        return diskCache.getCacheFilePath(url);
    }

    static synchronized void decrementDownloadCount() {
        // Clamped at zero.
        if (--downloadCount < 0) {
            downloadCount = 0;
        }
    }

    public static void displayImage(int viewId, View view, String url, ImageLoadCallback callback) {
        if (url == null) {
            return;
        }

        ImageViewKey key = new ImageViewKey(viewId, view);
        ImageRequest request = new ImageRequest(key, url, callback);
        // Putting first replaces any earlier request for the same key, so an earlier task for
        // another URL skips its callback.
        putRequest(key, request);
        // When three downloads are counted, the request waits in pendingRequests until a task
        // finishes.
        startDownload(key);
    }

    public static void displayImage(int viewId, String url, ImageLoadCallback callback) {
        displayImage(viewId, null, url, callback);
    }

    // At most three bitmap downloads run at once
    private static void startDownload(ImageViewKey key) {
        if (getDownloadCount() >= 3) {
            return;
        }

        incrementDownloadCount();
        BitmapLoadTask task = new BitmapLoadTask(key);
        downloadQueue.add(task);
        // The URL is read back from pendingRequests, so it is the latest one for this key.
        task.execute(new String[] { ((ImageRequest) pendingRequests.get(key)).url });
    }

    private static void putRequest(ImageViewKey key, ImageRequest request) {
        pendingRequests.put(key, request);
        Log.d("jsmith", " addToDownloadQueue size: " + pendingRequests.size());
    }

    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        try {
            // Runs on the caller's thread and uses the larger screen-sized pixel budget.
            bitmap = loadBitmap(url, true);
            if (bitmap == null) {
                bitmap = urlLoader.downloadBitmap(url, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static void clearQueues() {
        // Tasks already started still finish, but with their requests gone they skip the callback.
        downloadQueue.clear();
        pendingRequests.clear();
    }

    public static void loadImageByPath(int viewId, View view, String url, ImageLoadCallback callback) {
        if (url == null) {
            return;
        }

        ImageViewKey key = new ImageViewKey(viewId, view);
        ImageRequest request = new ImageRequest(key, url, callback);
        putRequest(key, request);
        ImagePathTask task = new ImagePathTask(key);
        // Path tasks are neither counted nor queued, so the three-download limit does not apply to
        // them.
        task.execute(new String[] { ((ImageRequest) pendingRequests.get(key)).url });
    }

    static void startNextDownload() {
        Enumeration<ImageViewKey> keys = pendingRequests.keys();
        // Starts the first pending key that has no running task, so no key is downloaded twice.
        while (keys.hasMoreElements()) {
            ImageViewKey key = keys.nextElement();
            boolean running = false;
            // Checks every running task for each pending key.
            for (BitmapLoadTask task : downloadQueue) {
                running |= task.key.equals(key);
            }
            if (!running) {
                startDownload(key);
                return;
            }
        }
    }

    private static synchronized void incrementDownloadCount() {
        downloadCount++;
    }

    private static synchronized int getDownloadCount() {
        return downloadCount;
    }
}
