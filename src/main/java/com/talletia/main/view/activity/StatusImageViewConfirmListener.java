/*
 * Confirms deletion from the viewer's dialog: it dismisses the dialog, reports RESULT_OK to the
 * calling activity and finishes.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.view.View;

final class StatusImageViewConfirmListener implements View.OnClickListener {
    final StatusImageViewActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    StatusImageViewConfirmListener(StatusImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.deleteDialog.dismiss();
        // The result must be set before finish so the caller receives it.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
