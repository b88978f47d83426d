/*
 * Saves the current image on a worker thread and reports the outcome. On success it inserts the
 * file path into the media store's external images table so galleries can list it. In both cases
 * it sets extraLabel to a success or failure string and then signals timerHandler with an empty
 * message.
 */
package com.talletia.main.view.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.talletia.hub.R;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.StatusDao;

final class SaveImageRunnable implements Runnable {
    final ImageViewerActivity activity;

    SaveImageRunnable(ImageViewerActivity imagevieweractivity) {
        this.activity = imagevieweractivity;
    }

    @Override
    public final void run() {
        boolean result = this.activity.saveImage(this.activity.userName);
        if (result) {
            StatusDao.getInstance();
            // The path is built by plain concatenation, so saveDir must end with a separator. For
            // example, saveDir "d/", userName "bob" and extension ".jpg" give "d/bob.jpg".
            String path = this.activity.saveDir + this.activity.userName + this.activity.extension;
            ContentResolver contentResolver = ZteApp.getInstance().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(ImageColumns.TITLE, "MiFriendsHub");
            values.put(ImageColumns.DATA,  path);
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            this.activity.extraLabel = this.activity.getString(R.string.saveImgSuccess);
        } else {
            this.activity.extraLabel = this.activity.getString(R.string.saveImgFailed);
        }
        // extraLabel is written before the message is sent, so whatever handles the message sees
        // the new text.
        this.activity.timerHandler.sendMessage(this.activity.timerHandler.obtainMessage());
    }
}
