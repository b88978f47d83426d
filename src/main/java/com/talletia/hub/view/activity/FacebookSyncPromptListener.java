/*
 * Builds the unbind prompt for a bound Facebook account from SyncAvatarAccountOptionActivity's
 * unbindNote and shows it through showUnbindDialog.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class FacebookSyncPromptListener implements View.OnClickListener {
	private final String displayName;
	private final String userId;
	final SyncAvatarAccountOptionActivity activity;
	
	FacebookSyncPromptListener(SyncAvatarAccountOptionActivity activity, String displayName, String userId) {
		this.activity = activity;
		this.displayName = displayName;
		this.userId = userId;
	}

	public void onClick(View view) {
		// unbindNote is filled with display name, user id and contact name in that order, so its
		// placeholders must follow those three arguments.
		String formatText = String.format(this.activity.unbindNote, new Object[] { this.displayName, this.userId, this.activity.contactName });
		SyncAvatarAccountOptionActivity.showUnbindDialog(this.activity, "com.talletia.android.sync.facebook", formatText);
	}

}
