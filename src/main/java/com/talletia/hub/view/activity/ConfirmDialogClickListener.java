/*
 * Confirms the bind prompt in SingleBindActivity by starting the bind, then dismissing the shared
 * dialog.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class ConfirmDialogClickListener implements View.OnClickListener {
	final SingleBindActivity activity;
	
	ConfirmDialogClickListener(SingleBindActivity activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		activity.startBind();
		activity.dialog.dismiss();
	}
}
