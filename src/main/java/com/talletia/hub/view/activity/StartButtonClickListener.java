/*
 * Acts on the launcher's start button according to the agreement checkbox. Unchecked, it simply
 * exits. Checked, it records that the first run is done and moves on to MainFragmentActivity.
 */
package com.talletia.hub.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.talletia.main.view.activity.MainFragmentActivity;

final class StartButtonClickListener implements View.OnClickListener {
	final MainLauncherActivity activity;

	StartButtonClickListener(MainLauncherActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if (!activity.agreementBox.isChecked()) {
			activity.finish();
		} else {
			/* update shared preferences. */
			SharedPreferences.Editor editor =
					activity.getSharedPreferences("zte_social_club_session", 0).edit();
			// commit writes synchronously, so the flag is stored before the main screen starts.
			editor.putBoolean("use_first_time", false);
			editor.commit();
					
			/* navigate to main activity. */
			Intent i = new Intent(activity, MainFragmentActivity.class);
			activity.startActivity(i);
			activity.finish();
		}
	}
}
