/*
 * Forwards a tap on SingleBindActivity's confirm control to its static reloadFriends step. The
 * listener keeps no state of its own.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class SingleBindConfirmListener implements View.OnClickListener {
	final SingleBindActivity activity;

	SingleBindConfirmListener(SingleBindActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		// Reloads the friend list from the network.
		SingleBindActivity.reloadFriends(activity);
	}
}
