/*
 * Holds one friend row's icon, name and checkbox views, stored as that row's tag.
 */
package com.talletia.main.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	ImageView icon;
	TextView name;
	CheckBox checkBox;
	final FriendCheckAdapter owner;
	public ViewHolder(FriendCheckAdapter owner){
		this.owner = owner;
	}
}
