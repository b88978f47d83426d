/*
 * Calls the direct message activity's sendMessage method on each click of the action control,
 * passing no arguments and storing no state.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class DirectMessageActionClickListener implements View.OnClickListener {
final ZteDirectMessageActivity activity;

  DirectMessageActionClickListener(ZteDirectMessageActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    this.activity.sendMessage();
  }
}
