/*
 * Maps image URLs to files in a cache folder and decodes those files into bitmaps kept within a
 * pixel budget. The static block fixes two base paths, the public Downloads folder and the app's
 * internal cache dir. getCacheDir2 picks the external path while storage is mounted and
 * useInternal is false. createCacheDir, which the constructor runs, sets useInternal when the
 * external folder cannot be made. Every file path comes from toCacheFilePath, so lookup, decoding
 * and naming all follow that folder choice.
 */
package com.talletia.hub.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.talletia.hub.application.ZteApp;

import java.io.File;
import java.util.Calendar;

public final class DiskCache {

    /**
     * Once true, getCacheDir2 returns the internal dir even while external storage is mounted.
     */
    private static boolean useInternal = false;

    static String externalCacheDir;
    static String internalCacheDir;

    static {
        // Both bases end with a separator, so toCacheDirPath can append the folder name directly.
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)).append(File.separator);
        externalCacheDir = sb.toString();

        sb = new StringBuilder();
        sb.append(ZteApp.getInstance().getCacheDir().getPath()).append(File.separator);
        internalCacheDir = sb.toString();
    }

    public DiskCache() {
        createCacheDir();
    }

    public static Bitmap decodeBitmapFile(String url, boolean scaledToScreen) {
        // Null when the URL gives no path; a missing file also gives null below.
        String filePath = toCacheFilePath(url);
        if (filePath == null) {
            return null;
        }

        File file = new File(filePath);
        Bitmap bitmap = null;
        if (file.exists()) {
            // The file is decoded twice: first for its bounds only, then for pixels at the chosen
            // sample size.
            BitmapFactory.Options opts = createDecodeOptions(filePath, scaledToScreen);
            bitmap = BitmapFactory.decodeFile(filePath, opts);
        }
        return bitmap;
    }

    public static String getCacheFilePath(String url) {
        String filePath = toCacheFilePath(url);
        if (filePath == null) {
            return null;
        }

        File file = new File(filePath);
        if (file.exists()) {
            return filePath;
        }
        return null;
    }

    // Falls back to the internal cache dir when the external one cannot be created
    public static void createCacheDir() {
        // An existing folder leaves useInternal unchanged.
        String dirName = toCacheDirPath(getCacheDir2());
        File file = new File(dirName);
        if (!file.exists()) {
            boolean rt = file.mkdirs();
            if (!rt) {
                file = new File(toCacheDirPath(internalCacheDir));
                file.mkdirs();
                // Set whether or not this internal mkdirs succeeds.
                useInternal = true;
            } else {
                useInternal = false;
            }
        }

    }

    private static BitmapFactory.Options createDecodeOptions(String filePath, boolean scaledToScreen) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        opts.inJustDecodeBounds = false;
        int scale = 1;
        // The pixel budget is 262144 pixels for screen-sized images and 32400 otherwise.
        int maxSize = scaledToScreen ? 512 * 512 : 180 * 180;

        // Doubles the sample step until the sampled area fits. For 1000×800 with 32400: scale 1
        // gives 800000, 2 gives 200000, 4 gives 250×200 = 50000, and 8 gives 125×100 = 12500, so
        // inSampleSize is 8.
        while ((opts.outWidth / scale) * (opts.outHeight / scale) > maxSize) {
            scale *= 2;
        }

        opts.inSampleSize = scale;
        // Lets the system reclaim the pixel memory on older platforms; newer ones ignore this
        // flag.
        opts.inPurgeable = true;
        return opts;
    }

    public static String getCacheDir2() {
        // The mount state is checked on every call, so unmounting moves later paths to the
        // internal folder.
        if (!useInternal && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return externalCacheDir;

        return internalCacheDir;
    }

    // With enough free space only files older than three days go; otherwise all files go
    public static void deleteExpiredFiles(String dirPath) {
        File dirFile = new File(dirPath);
        // listFiles returns null for a missing path or a non-directory, which ends the call.
        File[] files = dirFile.listFiles();
        if (files == null)
            return;

        boolean expirable = false;
        // The threshold is 512000 bytes, and at or below it every file is deleted regardless of
        // age.
        if (dirFile.getFreeSpace() > (500 * 1024))
            expirable = true;

        boolean delete;
        for (int i = 0; i < files.length; i++) {
            delete = false;
            if (!expirable)
                delete = true;
            else {
                File file = files[i];
                Calendar calendar = Calendar.getInstance();
                long now = calendar.getTimeInMillis();
                // Three days is 259200000 ms; the current time is read again for each file.
                if (file.lastModified() + 3 * 24 * 60 * 60 * 1000 < now)
                    delete = true;
            }

            if (delete)
                files[i].delete();
        }
    }

    // Builds the cache file name from the last (up to three) path segments of the url
    public static String toCacheFilePath(String url) {
        if (url == null) {
            return null;
        }

        // Everything from the last '?' onward is dropped, so the same image with different tokens
        // maps to one file.
        if (url.contains("access_token")) {
            url = url.substring(0, url.lastIndexOf('?'));
        }
        // Split example: "x/a/b/c.jpg" gives [x, a, b, c.jpg], so the file name is "abc.jpg"
        // inside the cache folder. A URL with no '/' gives one part and null.
        String[] ss = url.split("/");
        int count = ss.length;
        if (count < 2) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(toCacheDirPath(getCacheDir2()));
        // Exactly two parts are joined, e.g. "a/b.png" gives "ab.png".
        if (count == 2) {
            sb.append(ss[0]).append(ss[1]);
        } else {
            sb.append(ss[count - 3]).append(ss[count - 2]).append(ss[count - 1]);
        }
        return sb.toString();
    }

    public static String toCacheDirPath(String baseCacheDir) {
        // Appends the fixed folder name and a trailing separator, so a file name can be appended
        // directly.
        StringBuilder sb = new StringBuilder(String.valueOf(baseCacheDir));
        sb.append(".ztempic").append(File.separator);
        return sb.toString();
    }

}
