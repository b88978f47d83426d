/*
 * Click handler that dismisses the dialog held by SyncAvatarAccountOptionActivity and leaves the
 * activity open.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	
	final SyncAvatarAccountOptionActivity activity;
	
	DismissDialogListener(SyncAvatarAccountOptionActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.dialog.dismiss();
	}

}
