/*
 * Resolves an image URL to a local file path off the UI thread for ImageLoader.loadImageByPath. An
 * existing cache file is used if there is one, otherwise UrlLoader downloads the URL to a file.
 * The callback receives the path and a null bitmap only if the pending request for the key still
 * has this URL.
 */
package com.talletia.hub.util;

import android.os.AsyncTask;

public final class ImagePathTask extends AsyncTask {

    private String url;
    private ImageViewKey key;

    public ImagePathTask(ImageViewKey key) {
        this.key = key;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        url = ((String[]) params)[0];
        // Null means no cache file exists yet for this URL.
        String filePath = ImageLoader.diskCache.getCacheFilePath(url);
        if (filePath == null) {
            filePath = ImageLoader.urlLoader.downloadToFile(url);
        }

        return filePath;
    }

    @Override
    protected final void onPostExecute(Object object) {
        super.onPostExecute(object);

        String filePath = (String) object;
        ImageRequest request = (ImageRequest) ImageLoader.pendingRequests.get(key);
        if (request == null) {
            ImageLoader.pendingRequests.remove(key);
        } else if (request.url.equals(url)) {
            ImageLoader.pendingRequests.remove(key);

            // Unlike BitmapLoadTask, a null path is still passed to the callback.
            if (request.callback != null) {
                request.callback.onImageLoaded(key.viewId, key.view, null, filePath);
            }
        }
    }
}
