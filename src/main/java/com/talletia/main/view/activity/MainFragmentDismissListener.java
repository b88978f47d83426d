/*
 * Click handler that only closes the main activity's quit dialog and leaves the activity running;
 * it holds the activity to reach that dialog.
 */
package com.talletia.main.view.activity;

import android.view.View;

/** Dismisses the quit dialog. */
final class MainFragmentDismissListener implements View.OnClickListener {
    final MainFragmentActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    MainFragmentDismissListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
        activity.quitDialog.dismiss();
	}
}
