/*
 * Handles messages for the friends activity: what 0 refilters the friends adapter with the query
 * "%", and any other value hides loading and refills the group adapter from getGroupNames.
 */
package com.talletia.hub.view.activity;

import android.os.Message;

final class GroupFriendsHandlerCallback
    implements android.os.Handler.Callback {

    final GroupFriendsActivity activity;

    GroupFriendsHandlerCallback(GroupFriendsActivity groupfriendsactivity) {
        activity = groupfriendsactivity;
    }

    public final boolean handleMessage(Message message) {
        if(message.what == 0) {
            activity.friendsAdapter.getFilter().filter("%");
        } else {
            GroupFriendsActivity.hideLoading(activity);
            activity.groupAdapter.clear();
            activity.groupAdapter.addAll(activity.getGroupNames());
        }
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
