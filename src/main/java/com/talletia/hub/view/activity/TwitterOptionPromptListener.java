/*
 * Builds the unbind prompt for a bound Twitter account from AccountOptionActivity's unbindNote and
 * shows it through showUnbindDialog.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class TwitterOptionPromptListener implements View.OnClickListener {
	private final String displayName;
	private final String userId;
	final AccountOptionActivity activity;
	
	TwitterOptionPromptListener(AccountOptionActivity activity, String displayName, String userId) {
		this.activity = activity;
		this.displayName = displayName;
		this.userId = userId;
	}

	public void onClick(View view) {
		// Placeholders are filled in order with display name, user id and contact name.
		String formatText = String.format(this.activity.unbindNote, new Object[] { this.displayName, this.userId, this.activity.contactName });
		AccountOptionActivity.showUnbindDialog(this.activity, "com.talletia.android.sync.twitter", formatText);
	}

}
