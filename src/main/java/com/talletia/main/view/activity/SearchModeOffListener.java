/*
 * Switches search to the post tab: it clears the account-tab flag, then updates the hint and the
 * tabs.
 */
package com.talletia.main.view.activity;

import android.view.View;

/** Handles clicks on post mode tab. */
final class SearchModeOffListener implements View.OnClickListener {
    final SearchActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    SearchModeOffListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.accountTabSelected = false;
        activity.updateSearchHint(true);
        activity.updateTabs();
        // Only when autoSearchOnType is off and searchStarted is set does the switch also hide the
        // keyboard, cancel running tasks and show the status list.
        if (!activity.autoSearchOnType && activity.searchStarted) {
            activity.hideKeyboard();
            activity.cancelTasks();
            activity.showStatusList();
        }
    }
}
