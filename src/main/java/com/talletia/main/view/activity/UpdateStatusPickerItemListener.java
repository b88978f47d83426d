/*
 * Handles a choice in the share chooser dialog: position 1 sends to the timeline and any other
 * position to the session, then the activity checks whether all platforms are done.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.widget.AdapterView;

final class UpdateStatusPickerItemListener implements AdapterView.OnItemClickListener {

    final UpdateStatusActivity activity;

    /**
     * create the listener.
     * 
     * @param activity
     *            the owner of listener
     */
    UpdateStatusPickerItemListener(UpdateStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        activity.shareChooserDialog.dismiss();
        if (position == 1) {
            activity.sidebarHelper.sendToTimeline();
        } else {
            activity.sidebarHelper.sendToSession();
        }
        // The count drops for every choice, so checkAllSent sees how many platforms remain.
        activity.platformCount--;
        activity.checkAllSent();
    }
}
