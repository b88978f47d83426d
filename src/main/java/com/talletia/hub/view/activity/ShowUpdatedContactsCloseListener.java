/*
 * Finishes ShowUpdatedContactsActivity when its close control is tapped.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class ShowUpdatedContactsCloseListener implements View.OnClickListener {
	final ShowUpdatedContactsActivity activity;

	ShowUpdatedContactsCloseListener(ShowUpdatedContactsActivity activity) {
		this.activity = activity;
	}

	
	public final void onClick(View v) {
		activity.finish();
	}
}
