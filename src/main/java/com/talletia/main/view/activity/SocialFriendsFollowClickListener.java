package com.talletia.main.view.activity;

import android.view.View;

/**
 * Removes a follower or follows the target depending on the list type.
 */
final class SocialFriendsFollowClickListener implements View.OnClickListener {
  final ZteSocialFriendsActivity activity;

  SocialFriendsFollowClickListener(ZteSocialFriendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.loadingView.setVisibility(View.VISIBLE);
    // Type "follower" removes; null or "follow" follows; any other type only shows loading.
    if (activity.ftype != null && activity.ftype.equals("follower")) {
      activity.removeFollower();
    } else {
      if (activity.ftype == null
          || (activity.ftype != null && activity.ftype.equals("follow"))) {
        activity.accountSource.follow(activity, activity.getFollowTarget());
      }
    }
  }
}
