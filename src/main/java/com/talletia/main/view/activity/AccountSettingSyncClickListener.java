/*
 * Forwards each click on the sync control to the activity's static requestSyncNow helper, passing
 * the activity; the listener keeps no state.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class AccountSettingSyncClickListener implements View.OnClickListener {
  final AccountSettingActivity activity;

  AccountSettingSyncClickListener(AccountSettingActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    AccountSettingActivity.requestSyncNow(activity);
  }
}
