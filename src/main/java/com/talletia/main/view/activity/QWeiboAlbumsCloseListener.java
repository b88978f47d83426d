package com.talletia.main.view.activity;

import android.view.View;

/** Closes the photo gallery. */
final class QWeiboAlbumsCloseListener implements View.OnClickListener {

    final QWeiboAlbumsActivity activity;

    /**
     * Create a new listener for close button.
     * 
     * @param activity
     *            the owner activity
     */
    QWeiboAlbumsCloseListener(QWeiboAlbumsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Closes only this activity, going back to the previous screen.
        activity.finish();
    }
}
