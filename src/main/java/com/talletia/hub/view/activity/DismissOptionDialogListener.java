/*
 * Click handler that dismisses AccountOptionActivity's dialog field and leaves the activity open.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class DismissOptionDialogListener implements View.OnClickListener {
	
	final AccountOptionActivity activity;
	
	DismissOptionDialogListener(AccountOptionActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.dialog.dismiss();
	}
}
