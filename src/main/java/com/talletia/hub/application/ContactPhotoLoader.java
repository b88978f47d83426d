package com.talletia.hub.application;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.talletia.hub.R;

/**
 * Shows a contact photo stored in the Contacts provider, by the id of its photo data row; a
 * missing photo shows the default contact picture.
 */
public final class ContactPhotoLoader {

    public final void loadPhoto(ImageView view, long photoId) {
        Bitmap bitmap = null;
        // The provider query runs on the calling thread, which waits for it.
        Cursor cursor = view.getContext().getContentResolver().query(
                ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId),
                new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null);
        if (cursor != null) {
            // No row, a null blob, or bytes that do not decode all end in the default picture.
            if (cursor.moveToFirst() && cursor.getBlob(0) != null) {
                byte[] data = cursor.getBlob(0);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            // Closed before the view is touched.
            cursor.close();
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.ic_contact_picture0);
        }
    }
}
