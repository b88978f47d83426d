/*
 * Click handler for the status row that opens the profile bar user's status screen with the list
 * type "user_status_list".
 */
package com.talletia.main.view.component;

import android.view.View;

final class UserStatusClickListener implements View.OnClickListener {
    final UserProfileBar profileBar;

    UserStatusClickListener(UserProfileBar profileBar) {
        this.profileBar = profileBar;
    }

    @Override
    public final void onClick(View view) {
        profileBar.openUserStatus(profileBar.getContext(),
                "user_status_list");
    }
}
