/*
 * Relabels MainLauncherActivity's start button as "start" or "exit", matching what
 * StartButtonClickListener does for each checkbox state.
 */
package com.talletia.hub.view.activity;

import android.widget.CompoundButton;

import com.talletia.hub.R;

final class StartExitCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MainLauncherActivity activity;

	StartExitCheckListener(MainLauncherActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.startButton.setText(isChecked ? R.string.start : R.string.exit);
	}
}
