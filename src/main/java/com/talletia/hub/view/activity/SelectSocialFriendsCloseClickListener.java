/*
 * Finishes SelectSocialFriendsActivity for its close control, with the same effect as the back
 * listener.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class SelectSocialFriendsCloseClickListener implements View.OnClickListener {
	final SelectSocialFriendsActivity activity;

	SelectSocialFriendsCloseClickListener(SelectSocialFriendsActivity activity) {
		this.activity = activity;
	}

	/* navigate back. */
	public final void onClick(View v) {
		activity.finish();
	}
}
