/*
 * Shows the activity's loading layout and then asks the activity to load friends, so the indicator
 * is visible before loading begins.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class SelectFriendSearchClickListener implements View.OnClickListener {
  final ZteSelectFriendActivity activity;

  SelectFriendSearchClickListener(ZteSelectFriendActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.loadingLayout.setVisibility(View.VISIBLE);
    activity.loadFriends();
  }
}
