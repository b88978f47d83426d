/*
 * Closes SingleBindActivity's dialog without starting a bind, the cancel side of
 * ConfirmDialogClickListener.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	final SingleBindActivity activity;
	
	DismissDialogClickListener(SingleBindActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		activity.dialog.dismiss();
	}
}
