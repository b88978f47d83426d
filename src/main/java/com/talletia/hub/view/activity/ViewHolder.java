/*
 * Holds the views of one updated-contacts row, filled and stored as the row tag by
 * UpdatedContactsAdapter.getView.
 */
package com.talletia.hub.view.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	final UpdatedContactsAdapter adapter;
	public TextView nameView;
	public TextView statusView;
	public TextView timestampView;
	public ImageView headIcon;; 
	
	ViewHolder(UpdatedContactsAdapter adapter) {
		this.adapter = adapter;
	}
}
