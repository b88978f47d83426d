package com.talletia.main.view.activity;

import android.view.View;

/**
 * Reloads the followers or the friends from page 1 depending on the list type.
 */
final class SocialFriendsFollowClickListener implements View.OnClickListener {
  final ZteSocialFriendsActivity activity;

  SocialFriendsFollowClickListener(ZteSocialFriendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.loadingView.setVisibility(View.VISIBLE);
    // "follower" reloads followers; null or "follow" reloads friends; other types only show loading.
    if (activity.ftype != null && activity.ftype.equals("follower")) {
      ZteSocialFriendsActivity.refreshFollowers(activity);
    } else {
      if (activity.ftype == null
          || (activity.ftype != null && activity.ftype.equals("follow"))) {
        activity.accountSource.loadFriends(activity, ZteSocialFriendsActivity.resetPaging(activity));
      }
    }
  }
}
