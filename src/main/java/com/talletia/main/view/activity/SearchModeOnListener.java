/*
 * Switches search to the account tab and, if a search has started and none is pending, runs it
 * again in account mode.
 */
package com.talletia.main.view.activity;

import android.view.View;

/** Handles clicks on account tab. */
final class SearchModeOnListener implements View.OnClickListener {
    final SearchActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    SearchModeOnListener(SearchActivity activity) {
        this.activity = activity;
    }
 
	@Override
	public final void onClick(View v) {
        activity.accountTabSelected = true;
        activity.updateTabs();
        activity.updateSearchHint(false);
        // Nothing is rerun unless searchStarted is set and searchPending is clear; the account
        // search is prepared first and then restarted.
        if (!activity.searchPending && activity.searchStarted) {
            activity.prepareAccountSearch();
            activity.restartSearch();
        }
	}
}
