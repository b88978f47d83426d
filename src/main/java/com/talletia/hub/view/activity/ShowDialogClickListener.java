/*
 * Opens a new UserAgreementDialog over MainLauncherActivity on each tap.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
	final MainLauncherActivity activity;

	ShowDialogClickListener(MainLauncherActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		new UserAgreementDialog(activity).show();
	}
}
