/*
 * Caches an album row's name, count and cover views so that rebinding skips findViewById.
 */
package com.talletia.main.view.component.albums;

import android.widget.ImageView;
import android.widget.TextView;

final class AlbumViewHolder {

	TextView name;
	TextView count;
	ImageView cover;
	
	final AlbumListAdapter owner;
	
	AlbumViewHolder(AlbumListAdapter adapter) {
		owner = adapter;
	}
}
