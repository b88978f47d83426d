/*
 * Requests the opposite of a friend's current follow state when the row's button is tapped. It
 * resolves the provider for the friend's source type and wraps the friend id in a Message2. It
 * then runs a ProfileUpdateTask with the adapter, which implements ResultCallback, the row
 * position and the negated following flag.
 */
package com.talletia.main.adapter;

import android.view.View;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.main.model.Message2;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.view.component.profile.ProfileUpdateTask;

final class FollowClickListener implements View.OnClickListener {
	private final FriendItem friend;
	private final int position;
	final FriendListAdapter2 adapter;

	FollowClickListener(FriendListAdapter2 adapter, FriendItem friend, int position) {
		this.adapter=adapter;
		this.friend = friend;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		// If no provider exists for the source type, the exception is printed, no task runs and
		// following stays unchanged.
		try {
			SourceProvider source;
			source = AccountFactory.getProvider(this.friend.sourceType);
			Message2 user = new Message2();
			user.id = this.friend.id;
			ProfileUpdateTask task = new ProfileUpdateTask(this.adapter, this.position,
					source, !friend.following);
			task.execute(user);
		} catch (AccountException e) {
			e.printStackTrace();
		}
	}

}
