/*
 * Closes the image viewer when its bound view is clicked by calling finish on the activity. It
 * keeps no state of its own.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class ImageFinishClickListener implements OnClickListener {
    final ImageViewerActivity activity;

    ImageFinishClickListener(ImageViewerActivity imageviewerActivity) {
        this.activity = imageviewerActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
