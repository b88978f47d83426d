/*
 * UserDataListener whose onUserLoaded does nothing, so every loaded user is ignored; the stored
 * UserProfileBar is not read in this class.
 */
package com.talletia.main.view.component;

import com.talletia.hub.adapter.data.FriendItem;

final class EmptyUserListener implements UserDataListener {
    final UserProfileBar profileBar;

    EmptyUserListener(UserProfileBar profileBar) {
        this.profileBar = profileBar;
    }

    @Override
    public final void onUserLoaded(FriendItem friendItem) {
    }
}
