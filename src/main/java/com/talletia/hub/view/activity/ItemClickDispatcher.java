/*
 * Routes a tap on a row of SyncAvatarAccountOptionActivity's list to the click listener of the
 * AccountOption at the same index in options, so row order must match options order.
 */
package com.talletia.hub.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.hub.adapter.data.AccountOption;

final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
	
	final SyncAvatarAccountOptionActivity activity;
	
	ItemClickDispatcher(SyncAvatarAccountOptionActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((AccountOption)activity.options.get(position)).onClickListener.onClick(view);
	}
}
