/*
 * Tap handler for the follow row: it asks the profile bar to open its social friends list with the
 * "follow" type and the localized Follow title.
 */
package com.talletia.main.view.component;

import android.view.View;

import com.talletia.hub.R;

final class FollowClickListener implements View.OnClickListener {
    final UserProfileBar profileBar;

    FollowClickListener(UserProfileBar profileBar) {
        this.profileBar = profileBar;
    }

    @Override
    public final void onClick(View view) {
        profileBar.openSocialFriends(profileBar.getContext(), "follow",
                profileBar.getContext().getString(R.string.Follow));
    }
}
