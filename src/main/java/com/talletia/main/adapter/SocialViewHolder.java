package com.talletia.main.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the child views of a social friend list item.
 * 
 */
public final class SocialViewHolder {
	/**
	 * Caches the avatar and name views of one social friend row.
	 */
	ImageView icon;

	TextView name;

	final SocialFriendBaseAdapter adapter;
 public SocialViewHolder(SocialFriendBaseAdapter adapter) {
		this.adapter=adapter;
	}
}
