/*
 * Opens the photo gallery at the tapped position with the activity's whole photo list, and also
 * sends the type "sina" with it.
 */
package com.talletia.main.view.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/** Opens the photo gallery. */
final class SinaWeiboPhotosItemClickListener implements AdapterView.OnItemClickListener {

    final SinaWeiboPhotosActivity activity;

    /**
     * Create a listener.
     * 
     * @param activity
     *            the owner of listener
     */
    SinaWeiboPhotosItemClickListener(SinaWeiboPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        Intent intent = new Intent(activity, PhotosGalleryActivity.class);
        // The cast needs photos to be an ArrayList of Parcelable items at runtime.
        intent.putParcelableArrayListExtra("photoList",
                (ArrayList<? extends Parcelable>) activity.photos);
        // The extras use the keys photoList, type and position, and the gallery must read the same
        // keys.
        intent.putExtra("type", "sina");
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }
}
