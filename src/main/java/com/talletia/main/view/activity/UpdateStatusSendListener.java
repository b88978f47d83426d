/*
 * Handles the mention button: it checks which social types are selected, then starts a mention for
 * a single type or lets the user choose among several.
 */
package com.talletia.main.view.activity;

import android.view.View;

import com.talletia.hub.R;

import java.util.ArrayList;
import java.util.List;

final class UpdateStatusSendListener implements View.OnClickListener {
	
    final UpdateStatusActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    UpdateStatusSendListener(UpdateStatusActivity activity) {
    	this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
    	// Ignored while a mention is already in progress.
    	if (activity.mentionInProgress) {
    		return;
    	}
    	// check the social types
        List<String> selectedTypes = new ArrayList<String>();
        selectedTypes.addAll(activity.statusView.selectedTypes);
        selectedTypes.remove("weixin");
        int totalPlats = selectedTypes.size();
        if (totalPlats == 0) {
            activity.statusView.showToast(R.string.choose_social_type_note);
        } else {
            activity.statusView.hideEmotions();
            if (totalPlats == 1) {
                // A lone facebook selection only shows a not-supported toast; with two or more
                // types, facebook can still reach the chooser.
                if (selectedTypes.get(0).equals(
                        "facebook")) {
                    activity.statusView
                            .showToast(R.string.facebook_not_support_at);
                } else {
                    activity.startMention(selectedTypes.get(0));
                }
            } else {
                activity.showPlatformChooser(selectedTypes);
            }
        }
    }
}
