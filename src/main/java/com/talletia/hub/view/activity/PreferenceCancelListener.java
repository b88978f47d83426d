/*
 * Treats cancelling a Preferences dialog, for example with Back, like Cancel: the screen finishes
 * unsaved.
 */
package com.talletia.hub.view.activity;

import android.content.DialogInterface;

final class PreferenceCancelListener implements DialogInterface.OnCancelListener {
	final Preferences preferences;
	PreferenceCancelListener(Preferences preferences){
		this.preferences = preferences;
	}
	
	public final void onCancel(DialogInterface dialog) {
		preferences.finish();
	}
	
}
