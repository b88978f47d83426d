/*
 * Closes the Preferences screen without saving the chosen sync frequency.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class PreferenceCancelClickListener implements View.OnClickListener {
	final Preferences preferences;
	
	PreferenceCancelClickListener(Preferences preferences){
		this.preferences = preferences;
	}
	
	public final void onClick(View v) {
		preferences.finish();
	}
}
