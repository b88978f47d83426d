/*
 * Forwards each click on this option to the activity's static cancelSyncNow helper, passing the
 * activity; the listener keeps no state.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class AccountSettingOption2ClickListener implements View.OnClickListener {
  final AccountSettingActivity activity;

  AccountSettingOption2ClickListener(AccountSettingActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    AccountSettingActivity.cancelSyncNow(activity);
  }
}
