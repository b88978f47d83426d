/*
 * Receives the outcome of an ImageLoader request. BitmapLoadTask passes a bitmap with a null path,
 * and ImagePathTask passes a file path with a null bitmap.
 */
package com.talletia.hub.util;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadCallback {
    void onImageLoaded(int resId, View view, Bitmap bitmap, String filePath);
}
