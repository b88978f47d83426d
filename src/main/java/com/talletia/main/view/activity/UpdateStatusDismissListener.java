/*
 * Click handler that only dismisses the too-long-text dialog, without submitting the status.
 */
package com.talletia.main.view.activity;

import android.view.View;

/** Closes the dialog. */
final class UpdateStatusDismissListener implements View.OnClickListener {
    final UpdateStatusActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    UpdateStatusDismissListener(UpdateStatusActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
            activity.exceedTextDialog.dismiss();
	}

}
