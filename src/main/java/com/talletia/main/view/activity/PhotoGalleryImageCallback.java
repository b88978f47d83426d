/*
 * Receives the load events for one gallery page's picture and switches that page between its
 * loading indicator and its image view. On success the bitmap is shown and, when the gallery
 * activity has a cache, stored under its URL so a rebuilt page can show it without loading again.
 */
package com.talletia.main.view.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletia.hub.R;
import com.talletia.main.view.component.albums.ImageCallback;

final class PhotoGalleryImageCallback implements ImageCallback {

    final PhotoGalleryPagerAdapter adapter;
    private final LinearLayout loadingLayout;
    private final ImageView pictureView;

    PhotoGalleryImageCallback(PhotoGalleryPagerAdapter adapter,
            LinearLayout loadingLayout, ImageView pictureView) {
        this.adapter = adapter;
        this.loadingLayout = loadingLayout;
        this.pictureView = pictureView;
    }

    @Override
    public final void onStart() {
        loadingLayout.setVisibility(View.VISIBLE);
        pictureView.setVisibility(View.GONE);
    }

    @Override
    public final void onLoaded(String url, Bitmap bitmap) {
        loadingLayout.setVisibility(View.GONE);
        pictureView.setVisibility(View.VISIBLE);
        // If setting the bitmap throws, a download-failed drawable is shown instead; the bitmap is
        // still cached below.
        try {
            pictureView.setImageBitmap(bitmap);
        } catch (Exception e) {
            pictureView.setImageResource(R.drawable.download_failed);
        }
        if (adapter.activity.bitmapCache != null) {
            adapter.activity.bitmapCache.put(url, bitmap);
        }
    }

    @Override
    public final void onFailed() {
        // On failure the image view is made visible with whatever it already holds, and the
        // loading indicator is hidden.
        loadingLayout.setVisibility(View.GONE);
        pictureView.setVisibility(View.VISIBLE);
    }
}
