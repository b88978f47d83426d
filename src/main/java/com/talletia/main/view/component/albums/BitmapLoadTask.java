/*
 * Downloads one bitmap through RemoteBitmapLoader on a background thread. Back on the UI thread,
 * it drops its pending entry and reports to the callback: onFailed for a null result, or onLoaded
 * with the path and bitmap.
 */
package com.talletia.main.view.component.albums;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.talletia.hub.dataaccess.RemoteBitmapLoader;

final class BitmapLoadTask extends AsyncTask {

	final AlbumImageLoader loader;
	
	private String path;
    private ImageCallback callback;
    
	public BitmapLoadTask(AlbumImageLoader imageLoader, String uri, ImageCallback listener) {
		
		loader = imageLoader;
		path = uri;
		callback = listener;
	}
	
    private Bitmap decode() {
    	
        Bitmap bitmap = null;
        try {
        	bitmap = RemoteBitmapLoader.loadBitmap(path);
        } catch (Exception e) {
        	// An exception drops the entry early; onPostExecute removes the entry again, which
        	// does nothing.
        	AlbumImageLoader.pending.remove(path);
            e.printStackTrace();
        }
        
        return bitmap;
    }
	
    @Override
    protected final Object doInBackground(Object... params) {
    	
        Bitmap result = decode();
        return result;
    }
    
    @Override
    protected final void onPostExecute(Object result) {
    	
        Bitmap bitmap = (Bitmap) result;
        AlbumImageLoader.pending.remove(path);
        // Null covers both a thrown exception and a loader that returned nothing.
        if (bitmap == null) {
            callback.onFailed();
        } else {
            callback.onLoaded(path, bitmap);
        }
    }
}
