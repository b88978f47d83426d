/*
 * Opens the Preferences activity on click through an explicit intent with the settings activity as
 * its context, so the settings screen stays underneath.
 */
package com.talletia.main.view.activity;

import android.content.Intent;
import android.view.View;

import com.talletia.hub.view.activity.Preferences;

final class AccountSettingPreferencesClickListener implements View.OnClickListener {
  final AccountSettingActivity activity;

  AccountSettingPreferencesClickListener(AccountSettingActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    Intent intent = new Intent(activity, Preferences.class);
    activity.startActivity(intent);
  }
}
