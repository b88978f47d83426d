/*
 * Asks the activity to load more friends, first showing the progress indicator and hiding the
 * get-more view, so a gone view cannot be tapped again during the load.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class SocialFriendsRefreshClickListener implements View.OnClickListener {
  final ZteSocialFriendsActivity activity;

  SocialFriendsRefreshClickListener(ZteSocialFriendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    this.activity.loadingProgress.setVisibility(View.VISIBLE);
    this.activity.getMoreView.setVisibility(View.GONE);
    ZteSocialFriendsActivity.loadMoreFriends(this.activity);
  }
}
