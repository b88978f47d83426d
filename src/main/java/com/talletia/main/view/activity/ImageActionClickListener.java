/*
 * Routes a click on the image viewer's action view to the activity's showDownloading step. The
 * listener holds no state beyond the activity.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class ImageActionClickListener implements OnClickListener {
    final ImageViewerActivity activity;

    ImageActionClickListener(ImageViewerActivity imageviewerActivity) {
        this.activity = imageviewerActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showDownloading();
    }
}
