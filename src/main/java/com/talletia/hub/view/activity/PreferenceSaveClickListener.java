/*
 * Saves the pending sync frequency. It creates SyncSettings on first use, stores the value before
 * applying it, then closes the screen.
 */
package com.talletia.hub.view.activity;

import android.view.View;

import com.talletia.hub.service.SyncSettings;

final class PreferenceSaveClickListener implements View.OnClickListener {
	final Preferences preferences;
	
	PreferenceSaveClickListener(Preferences preferences){
		this.preferences = preferences;
	}
	public final void onClick(View v) {
		if (preferences.syncService == null) {
			preferences.syncService = new SyncSettings(preferences);
		}
		
		preferences.syncService.saveSyncFrequency(preferences.syncFrequency);
		preferences.syncService.applySyncFrequency(preferences.syncFrequency);
		preferences.finish();
	}
}
