/*
 * Caches a local contact row's layout, name and two icons, so LocalContactAdapter.getView can
 * refill a reused row without looking them up again.
 */
package com.talletia.main.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

 final class LocalContactViewHolder {

	public RelativeLayout itemLayout;
	public TextView name;
	public ImageView bindIcon;
	public ImageView localIcon;
	final LocalContactAdapter adapter;
	LocalContactViewHolder(LocalContactAdapter adapter)
	{
		this.adapter=adapter;
	}

}
