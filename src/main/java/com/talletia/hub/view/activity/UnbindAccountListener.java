/*
 * Confirm handler of the unbind dialog: it starts unbinding the given account through
 * SyncAvatarAccountOptionActivity.startUnbind, then dismisses the activity's dialog.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class UnbindAccountListener implements View.OnClickListener {
	private final String accountName;
	final SyncAvatarAccountOptionActivity activity;
	
	UnbindAccountListener(SyncAvatarAccountOptionActivity activity, String accountName) {
		this.activity = activity;
		this.accountName = accountName;
	}

	public void onClick(View view) {
		SyncAvatarAccountOptionActivity.startUnbind(activity, accountName);
		this.activity.dialog.dismiss();
	}

}
