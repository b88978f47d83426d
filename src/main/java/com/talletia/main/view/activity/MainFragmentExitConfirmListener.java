/*
 * Click handler that confirms quitting: it dismisses the main activity's quit dialog and then
 * finishes the activity.
 */
package com.talletia.main.view.activity;

import android.view.View;

/** Quits the application. */
final class MainFragmentExitConfirmListener implements View.OnClickListener {

    final MainFragmentActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    MainFragmentExitConfirmListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed first so it is not left attached to an activity that is
        // finishing.
        activity.quitDialog.dismiss();
        activity.finish();
    }
}
