package com.talletia.main.view.component.albums;

import android.graphics.Bitmap;

/**
 * AlbumImageLoader calls onStart before the task runs; the task later calls onLoaded or onFailed.
 */
public interface ImageCallback {

	void onStart();
	
	void onLoaded(String path, Bitmap result);
	
	void onFailed();
}
