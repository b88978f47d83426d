/*
 * Empties SingleBindActivity's search field when its clear button is tapped.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {
	final SingleBindActivity activity;
	
	ClearTextClickListener(SingleBindActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		activity.searchEdit.setText("");
	}
}
