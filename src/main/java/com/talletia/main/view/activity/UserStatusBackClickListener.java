/*
 * Closes the user status activity when its back control is clicked, returning to the previous
 * screen.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class UserStatusBackClickListener implements View.OnClickListener {
  final ZteUserStatusActivity activity;

  UserStatusBackClickListener(ZteUserStatusActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    this.activity.finish();
  }
}
