/*
 * Click handler for the sign-error dialog's cancel button. It only closes the activity, without
 * clearing cached lists or opening the login screen.
 */
package com.talletia.hub.Qweibo.view.activity;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final QWeiboCheckSignErrorActivity activity;
	
	CancelClickListener(final QWeiboCheckSignErrorActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.finish();
	}
}
