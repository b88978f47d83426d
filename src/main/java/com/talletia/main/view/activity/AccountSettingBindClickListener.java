/*
 * Opens the multi-bind screen when the bind control is clicked, passing the settings activity's
 * account type, parsed as a URI, as the intent's data.
 */
package com.talletia.main.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talletia.hub.view.activity.ZteMultiBindActivity;

final class AccountSettingBindClickListener implements View.OnClickListener {
  final AccountSettingActivity activity;

  AccountSettingBindClickListener(AccountSettingActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    Intent intent = new Intent(activity, ZteMultiBindActivity.class);
    intent.setData(Uri.parse(activity.account.type));
    activity.startActivity(intent);
  }
}
