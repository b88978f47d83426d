/*
 * Shows AccountOptionActivity's unbind dialog for the Sina account type, with its message built
 * from unbindNote.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class SinaSyncPromptListener implements View.OnClickListener {
	private final String displayName;
	private final String userId;

	final AccountOptionActivity activity;
	
	SinaSyncPromptListener(AccountOptionActivity activity, String displayName, String userId) {
		this.activity = activity;
		this.displayName = displayName;
		this.userId = userId;
	}

	public void onClick(View view) {
		// The arguments fill unbindNote's placeholders in order: display name, user id, contact
		// name.
		String formatText = String.format(activity.unbindNote, displayName, userId, activity.contactName);
		AccountOptionActivity.showUnbindDialog(activity, "com.talletia.android.sync.sina", formatText);
	}

}
