package com.talletia.main.view.component.comment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a user row's avatar and nickname views; UserListAdapter stores it as the row tag.
 */
public final class UserViewHolder {

	public TextView nickname;
	public ImageView avatar;
	
	final UserListAdapter owner;

	/**
	 * View holder
	 */
	public UserViewHolder(UserListAdapter userListAdapter) {
		owner = userListAdapter;
	}
}
