/*
 * Finishes SingleBindActivity when its close control is tapped, without binding anything.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class SingleBindCloseListener implements View.OnClickListener {
	final SingleBindActivity activity;

	SingleBindCloseListener(SingleBindActivity activity) {
		this.activity = activity;
	}
	
	/* navigate back. */
	public final void onClick(View v) {
		activity.finish();
	}
}
