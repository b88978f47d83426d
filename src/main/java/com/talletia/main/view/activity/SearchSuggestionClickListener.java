/*
 * Handles a pick in the account-type popup: the chosen name from snsNames becomes the filter
 * title, is passed to the activity as the new type, and the popup closes.
 */
package com.talletia.main.view.activity;

import android.view.View;
import android.widget.AdapterView;

final class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {

    final SearchActivity activity;

    /**
     * Create the listener.
     * 
     * @param activity
     *            activity
     */
    SearchSuggestionClickListener(SearchActivity activity) {

        this.activity = activity;
    }

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
            // The position indexes snsNames directly, so the popup list must be in the same order.
            String accountName = activity.snsNames.get(position);
            activity.filterTitle.setText(accountName);
            activity.onAccountTypeChanged(accountName);
            activity.snsPopup.dismiss();
	}

}
