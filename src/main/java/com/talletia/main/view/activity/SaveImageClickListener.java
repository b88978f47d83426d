/*
 * Starts saving the viewed image when external storage is present. It sets the activity's save
 * directory, creates it if missing, and runs refreshTask on a new thread. Without storage it shows
 * a toast instead.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.util.MiscUtils;

import java.io.File;

final class SaveImageClickListener implements OnClickListener {
    final ImageViewerActivity activity;

    SaveImageClickListener(ImageViewerActivity imageviewerActivity) {
        this.activity = imageviewerActivity;
    }

    @Override
    public final void onClick(View view) {
        // 检测SD卡
        if (MiscUtils.appendSdcardPath(new StringBuilder())) {

            ImageViewerActivity.canSaveImage();
            this.activity.saveDir = ImageViewerActivity.getSaveDirectory();

            File file = new File(this.activity.saveDir);
            if (!file.exists()) {
                // DCIM itself may be missing, so every folder on the path is made.
                file.mkdirs();
            }
            // A fresh thread is started on each click, so repeated clicks can run saves side by
            // side.
            new Thread(this.activity.refreshTask).start();
        } else {
            Toast.makeText(this.activity, R.string.externalStorageNotExist,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
