/*
 * Finishes SelectSocialFriendsActivity when its back control is tapped.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class SelectSocialFriendsBackClickListener implements View.OnClickListener {
	final SelectSocialFriendsActivity activity;

	SelectSocialFriendsBackClickListener(SelectSocialFriendsActivity activity) {
		this.activity = activity;
	}

	/* navigate back. */
	public final void onClick(View v) {
		activity.finish();
	}
}
