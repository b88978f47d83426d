package com.talletia.main.view.activity;

import android.view.View;

/** Closes the photo gallery. */
final class SinaWeiboPhotosCloseListener implements View.OnClickListener {

    final SinaWeiboPhotosActivity activity;

    /**
     * Create a new listener for close button.
     * 
     * @param activity
     *            the owner activity
     */
    SinaWeiboPhotosCloseListener(SinaWeiboPhotosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Closes only this activity, going back to the previous screen.
        activity.finish();
    }
}
