/*
 * Closes the friend selection activity when its back control is clicked, returning to the screen
 * that opened it.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class SelectFriendBackClickListener implements View.OnClickListener {
  final ZteSelectFriendActivity activity;

  SelectFriendBackClickListener(ZteSelectFriendActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    this.activity.finish();
  }
}
