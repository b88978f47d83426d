/*
 * Receives the user data callback and passes the user, together with the owning activity, to the
 * static UserProfileActivity2.onUserLoaded method.
 */
package com.talletia.main.view.activity;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.main.view.component.UserDataListener;

final class UserProfileUserSelectListener implements UserDataListener {
    final UserProfileActivity2 activity;

    /**
     * Creates the listener.
     * 
     * @param activity
     *            the owner of listener
     */
    UserProfileUserSelectListener(UserProfileActivity2 activity) {
        this.activity = activity;
    }

    @Override
	public final void onUserLoaded(FriendItem user) {
        UserProfileActivity2.onUserLoaded(activity, user);
	}
}
