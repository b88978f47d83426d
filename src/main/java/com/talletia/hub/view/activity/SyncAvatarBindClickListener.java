/*
 * Builds the unbind prompt text and shows the unbind dialog for the Sina account type, whatever
 * the two arguments hold.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class SyncAvatarBindClickListener implements
		android.view.View.OnClickListener {
	final SyncAvatarAccountOptionActivity activity;
	private final String firstArg;
	private final String secondArg;
	
	SyncAvatarBindClickListener(SyncAvatarAccountOptionActivity activity, String firstArguments, String secondArguments) {
		this.activity = activity;
		firstArg = firstArguments;
		secondArg = secondArguments;
	}
	public final void onClick(View v) {
		// unbindNote is the format string. For example, "%s/%s/%s" with "a", "b" and contact "Ann"
		// gives "a/b/Ann".
		String message = String.format(activity.unbindNote, firstArg, secondArg, activity.contactName);
		SyncAvatarAccountOptionActivity.showUnbindDialog(activity, "com.talletia.android.sync.sina", message);
	}
}
