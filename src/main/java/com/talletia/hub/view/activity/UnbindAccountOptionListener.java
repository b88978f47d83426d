/*
 * Confirm handler of the unbind dialog: it starts unbinding the given account through
 * AccountOptionActivity.startUnbind, then dismisses the activity's dialog.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class UnbindAccountOptionListener implements View.OnClickListener {
	private final String accountName;
	final AccountOptionActivity activity;
	
	UnbindAccountOptionListener(AccountOptionActivity activity, String accountName) {
		this.activity = activity;
		this.accountName = accountName;
	}

	public void onClick(View view) {
		AccountOptionActivity.startUnbind(activity, accountName);
		this.activity.dialog.dismiss();
	}

}
