/*
 * Confirms account deletion from the settings dialog by starting removal of the account through
 * the activity, then dismissing the dialog.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class AccountSettingDialogConfirmListener implements View.OnClickListener {
  final AccountSettingActivity activity;

  AccountSettingDialogConfirmListener(AccountSettingActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    AccountSettingActivity.removeAccount(activity);
    this.activity.dialog.dismiss();
  }

}
