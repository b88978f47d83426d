/*
 * Handles the result of an asynchronous account removal for the account settings screen: the
 * screen closes on success, and otherwise a short error toast appears while it stays open.
 */
package com.talletia.main.view.activity;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.widget.Toast;

import com.talletia.hub.R;

final class AccountDeleteCallback implements AccountManagerCallback<Boolean> {
  final AccountSettingActivity activity;

  AccountDeleteCallback(AccountSettingActivity activity) {
    this.activity = activity;
  }

  public final void run(AccountManagerFuture<Boolean> future) {
    boolean success = true;
    try {
      if (!future.getResult().booleanValue()) {
        success = false;
      }
    } catch (Exception e) {
      // A thrown exception, such as a cancelled or failed operation, counts the same as a false
      // result.
      success = false;
    }
    if (!success) {
      Toast.makeText(activity, R.string.setting_delete_account_error,
          Toast.LENGTH_SHORT).show();
    } else {
      activity.finish();
    }
  }
}
