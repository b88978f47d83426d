/*
 * Caches a friend row's avatar, name, status and follow button. FriendListAdapter2.getView fills
 * them once and reads them back from the view tag.
 */
package com.talletia.main.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class FriendViewHolder {
	ImageView icon;
	TextView name;
	TextView status;
	Button relationshipButton;
	final FriendListAdapter2 adapter;

	public FriendViewHolder(FriendListAdapter2 adapter) {
		this.adapter=adapter;
	}

}
