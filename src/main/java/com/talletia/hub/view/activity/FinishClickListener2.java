/*
 * Click handler that finishes SyncAvatarAccountOptionActivity, closing the option screen.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {

	final SyncAvatarAccountOptionActivity activity;
	
	FinishClickListener2(SyncAvatarAccountOptionActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.finish();
	}
}
