package com.talletia.main.view.component.usersearch;

import android.view.View;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.model.Message2;
import com.talletia.main.view.component.profile.ProfileUpdateTask;

/**
 * Listener to respond follow/unfollow button click in search result.
 */
final class SearchFollowListener implements View.OnClickListener {
    /**
     * Item position.
     */
    private final int position;
    /**
     * Friend item.
     */
    private final FriendItem user;

    final SearchResultAdapter adapter;

    /**
     * Constructor.
     *
     * @param adapter
     *            Adapter owning the clicked row
     * @param user
     *            {@link FriendItem}
     * @param position
     *            Item position
     */
    SearchFollowListener(SearchResultAdapter adapter, FriendItem user, int position) {
        this.adapter = adapter;
        this.user = user;
        this.position = position;
    }

    /**
     * Asks the task to set the opposite of the current follow state. The adapter and position let
     * the result reach the right row.
     */
    @Override
    public void onClick(View v) {
        Message2 data = new Message2();
        SourceProvider service = null;
        // If no account service can be built, service stays null and is still passed to the task.
        try {
            service = AccountFactory.getProvider(user.platform);
        } catch (AccountException e) {
            e.printStackTrace();
        }
        data.id = user.id;
        new ProfileUpdateTask(adapter, position, service, !user.following).execute(data);
    }
}
