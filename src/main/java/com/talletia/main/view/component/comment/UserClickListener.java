package com.talletia.main.view.component.comment;

import android.content.Intent;
import android.view.View;

import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.main.view.activity.UserProfileActivity2;

/**
 * Opens UserProfileActivity2 for one user, passing account type, id and name with the toolbar set
 * to "chat". It starts the activity from the adapter's context.
 */
final class UserClickListener implements View.OnClickListener {

	final UserListAdapter adapter;
	private final FriendItem user;
	
	UserClickListener(UserListAdapter listAdapter, FriendItem item) {
		adapter = listAdapter;
		user = item;
	}
	
	@Override
	public final void onClick(View v) {
		
		Intent i = new Intent(adapter.context, UserProfileActivity2.class);
		i.putExtra("accountType", user.accountType);
		i.putExtra("userId", user.id);
		i.putExtra("userName", user.name);
		i.putExtra("toolbar", "chat");
		adapter.context.startActivity(i);
	}

}
