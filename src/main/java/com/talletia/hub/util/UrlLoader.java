package com.talletia.hub.util;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

// Fetches images over the network into the disk cache
final class UrlLoader {

    // Downloads the image to its cache file and decodes it from there; null on failure
    Bitmap downloadBitmap(String url, boolean scaledToScreen) {
        // The image is fetched again even if it is already cached; decoding then reads it back
        // from disk.
        if (downloadToFile(url) == null) {
            return null;
        }
        return DiskCache.decodeBitmapFile(url, scaledToScreen);
    }

    // Writes the image to its cache file and returns that path; null on failure. The file is
    // written under a temporary name first, so a broken download never looks cached.
    String downloadToFile(String url) {
        String filePath = DiskCache.toCacheFilePath(url);
        // Without a cache path there is nowhere to store the image, so nothing is fetched.
        if (filePath == null) {
            return null;
        }

        File file = new File(filePath);
        File tempFile = new File(filePath + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new URL(url).openConnection().getInputStream();
            out = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The stream is closed before the rename so every byte is on disk first. Setting out
            // to null keeps finally from closing it again.
            out.close();
            out = null;
            // If the rename fails, the result is null and the temp file is removed in finally.
            if (!tempFile.renameTo(file)) {
                return null;
            }
            return filePath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed here whether the copy finished or threw.
            closeQuietly(in);
            closeQuietly(out);
            // After a successful rename the temp name no longer exists, so this deletes only what
            // a failed download left.
            tempFile.delete();
        }
    }

    private static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // ignored
        }
    }
}
