/*
 * Opens the photo gallery at the tapped grid position and passes the activity's whole photo list
 * as a parcelable extra, so the gallery can page through every photo.
 */
package com.talletia.main.view.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class QWeiboAlbumsItemClickListener implements AdapterView.OnItemClickListener {

    final QWeiboAlbumsActivity activity;

    /**
     * Create a listener.
     * 
     * @param activity
     *            the owner of listener
     */
    QWeiboAlbumsItemClickListener(QWeiboAlbumsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        Intent intent = new Intent(activity, PhotosGalleryActivity.class);
        // The cast needs photos to be an ArrayList of Parcelable items at runtime; the gallery
        // must read the keys photoList and position.
        intent.putParcelableArrayListExtra("photoList",
                (ArrayList<? extends Parcelable>) activity.photos);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }
}
