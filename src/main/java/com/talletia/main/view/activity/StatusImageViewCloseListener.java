/*
 * Click handler that finishes the image viewer activity directly, with no dialog and no result set
 * for the caller.
 */
package com.talletia.main.view.activity;

import android.view.View;

/** Closes the image view. */
final class StatusImageViewCloseListener implements View.OnClickListener {
    final StatusImageViewActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    StatusImageViewCloseListener(StatusImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
