/*
 * Opens a user from the search results, but only while the account tab is selected; taps on post
 * results are ignored here.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talletia.hub.adapter.data.FriendItem;

final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    SearchResultItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }
 
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
            if (activity.accountTabSelected) {
                // On the account tab the adapter items are cast to FriendItem; a null item is
                // skipped rather than passed on.
                FriendItem user = (FriendItem) ((Adapter) parent.getAdapter()).getItem(position);
                if (user != null) {
                    activity.onUserSelected(user);
                }
            }
	}
}
