/*
 * Fetches one bitmap for an ImageLoader request off the UI thread, trying the memory and disk
 * caches first and then the network. When it finishes, the bitmap goes to the request's callback
 * only if the pending request for its key still has the same URL. The task then removes itself
 * from the download queue and lets ImageLoader start the next pending key.
 */
package com.talletia.hub.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public final class BitmapLoadTask extends AsyncTask {

    private String url;
    ImageViewKey key;

    public BitmapLoadTask(ImageViewKey key) {
        this.key = key;
    }

    private Bitmap decodeBitmap(String... params) {
        // url is kept so onPostExecute can tell whether the key was re-requested for another URL
        // in the meantime.
        url = params[0];

        Bitmap bitmap = null;
        try {
            bitmap = ImageLoader.loadBitmap(url, false);
            if (bitmap == null) {
                bitmap = ImageLoader.urlLoader.downloadBitmap(url, false);
            }
        } catch (Exception e) {
            // A failure is printed and yields a null bitmap, and the request is still finished
            // below.
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // execute must be given a String[], because the varargs array is cast directly.
        return decodeBitmap((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object object) {
        super.onPostExecute((Bitmap) object);

        Bitmap bitmap = (Bitmap) object;
        // The running count drops first, so startNextDownload below can start another task.
        ImageLoader.decrementDownloadCount();
        ImageRequest request = (ImageRequest) ImageLoader.pendingRequests.get(key);
        // A request that is gone, e.g. after clearQueues, only removes the key. A request for a
        // different URL stays pending for its own task.
        if (request == null) {
            ImageLoader.pendingRequests.remove(key);
        } else if (request.url.equals(url)) {
            ImageLoader.pendingRequests.remove(key);

            // A null bitmap removes the request without calling back.
            if (request.callback != null && bitmap != null) {
                request.callback.onImageLoaded(key.viewId, key.view, bitmap, null);
            }
        }

        ImageLoader.downloadQueue.remove(this);
        ImageLoader.startNextDownload();
    }
}
