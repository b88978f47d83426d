/*
 * Starts one BitmapLoadTask per URL and records it in the static pending map, keyed by URL, so
 * that cancel(uri) can stop it. The task removes its own entry when it finishes or fails.
 */
package com.talletia.main.view.component.albums;

import java.util.HashMap;

public final class AlbumImageLoader {

	/**
	 * Shared by all instances; loading the same URL twice replaces the entry, so cancel reaches
	 * only the latest task.
	 */
	static HashMap<String, BitmapLoadTask> pending = new HashMap<String, BitmapLoadTask>();
	
	public static void cancel(String uri) {
    	
        BitmapLoadTask task = pending.get(uri);
        if (task != null) {
            task.cancel(true);
            pending.remove(uri);
        }
	}
	
	public final void load(String pictureUrl, ImageCallback callback) {
		
		callback.onStart();
		BitmapLoadTask task = new BitmapLoadTask(this, pictureUrl, callback);
		task.execute(new Void[0]);
		pending.put(pictureUrl, task);
	}
}
