/*
 * Dismisses the settings activity's dialog on click and does nothing else, so the account is left
 * untouched.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class AccountSettingDismissListener implements View.OnClickListener {
  final AccountSettingActivity activity;

  AccountSettingDismissListener(AccountSettingActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    activity.dialog.dismiss();
  }
}
