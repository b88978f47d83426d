/*
 * Closes the account settings activity when its back control is clicked, returning to the previous
 * screen.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class AccountSettingBackClickListener implements View.OnClickListener {
  final AccountSettingActivity activity;

  AccountSettingBackClickListener(AccountSettingActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    this.activity.finish();
  }
}
