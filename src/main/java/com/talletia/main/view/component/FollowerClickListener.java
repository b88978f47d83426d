/*
 * Tap handler for the follower row: it asks the profile bar to open its social friends list with
 * the "follower" type and the localized Follower title.
 */
package com.talletia.main.view.component;

import android.view.View;

import com.talletia.hub.R;

final class FollowerClickListener implements View.OnClickListener {
    final UserProfileBar profileBar;

    FollowerClickListener(UserProfileBar profileBar) {
        this.profileBar = profileBar;
    }

    @Override
    public final void onClick(View view) {
        profileBar.openSocialFriends(profileBar.getContext(), "follower",
                profileBar.getContext().getString(R.string.Follower));
    }
}
