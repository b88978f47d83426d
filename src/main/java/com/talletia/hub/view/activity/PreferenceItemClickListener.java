/*
 * Records the tapped list position as the pending sync frequency. The list order must therefore
 * match the frequency values SyncSettings expects.
 */
package com.talletia.hub.view.activity;

import android.view.View;
import android.widget.AdapterView;

final class PreferenceItemClickListener implements AdapterView.OnItemClickListener {
	final Preferences preferences;

	PreferenceItemClickListener(Preferences preferences) {
		this.preferences = preferences;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		preferences.syncFrequency = position;
	}
}
