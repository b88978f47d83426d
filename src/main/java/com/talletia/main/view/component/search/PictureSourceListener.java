/*
 * Acts on the choice made in the picture chooser: item 0 starts the camera writing into the
 * composer's cameraFile, and item 1 opens the gallery. The result is handled in
 * StatusComposer.onActivityResult.
 */
package com.talletia.main.view.component.search;

import android.view.View;
import android.widget.AdapterView;

final class PictureSourceListener implements AdapterView.OnItemClickListener {
    final StatusComposer owner;

    PictureSourceListener(StatusComposer theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent,
                final View view,
                final int position,
                final long id) {
        switch (position) {
        case 0:
            // From camera.
            owner.imageFileHelper.takePhoto(owner.cameraFile);
            break;
        case 1:
            // From gallery.
            owner.imageFileHelper.pickFromGallery();
            break;
        default:
            break;
        }
        // The dialog is dismissed for every position, including unexpected ones.
        owner.picDialog.dismiss();
    }
}
