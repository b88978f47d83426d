/*
 * Handles the load-more button: it swaps the button for a footer progress indicator and asks the
 * activity for more photos.
 */
package com.talletia.main.view.activity;

import android.view.View;

import com.talletia.main.view.component.albums.AlbumPhoto;

/** Loads more photos. */
final class QWeiboAlbumsLoadListener implements View.OnClickListener {
    final QWeiboAlbumsActivity activity;

    /**
     * Create the listener.
     * 
     * @param activity
     *            the owner of listener
     */
    QWeiboAlbumsLoadListener(QWeiboAlbumsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        // With no photos yet, a first load is requested; otherwise the last photo's time and id
        // become the paging anchor and pageFlag is set to "1".
        if (activity.photos.isEmpty()) {
            activity.getMoreButton.setVisibility(View.GONE);
            activity.footerProgress.setVisibility(View.VISIBLE);
            activity.loadPhotos(true);
        } else {
            // Uses photoCount - 1 as the last index, so photoCount must match the list size.
            AlbumPhoto photo = activity.photos.get(activity.photoCount - 1);
            activity.pageTime = photo.time;
            activity.lastId = photo.id;
            activity.pageFlag = "1";
            activity.getMoreButton.setVisibility(View.GONE);
            activity.footerProgress.setVisibility(View.VISIBLE);
            activity.loadPhotos(false);
        }
	}

}
