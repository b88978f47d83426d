/*
 * Click handler that closes the viewer's delete dialog and finishes the activity without setting a
 * result, unlike the confirm handler, which sets RESULT_OK.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class StatusImageViewCancelListener implements View.OnClickListener {
    final StatusImageViewActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    StatusImageViewCancelListener(StatusImageViewActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(View v) {
        activity.deleteDialog.dismiss();
        activity.finish();
    }

}
