/*
 * Click handler that asks the image viewer to show its delete dialog; the confirm and cancel
 * handlers later close that dialog.
 */
package com.talletia.main.view.activity;

import android.view.View;

/** Shows the delete dialog. */
final class StatusImageViewToggleListener implements View.OnClickListener {
    final StatusImageViewActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    StatusImageViewToggleListener(StatusImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
       activity.showDeleteDialog();
    }
}
