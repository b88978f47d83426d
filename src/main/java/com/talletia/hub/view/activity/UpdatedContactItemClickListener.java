/*
 * Opens the status list of a tapped updated contact in ZteUserStatusActivity.
 */
package com.talletia.hub.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.hub.domain.RecentItem;
import com.talletia.main.view.activity.ZteUserStatusActivity;

import java.util.ArrayList;

final class UpdatedContactItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	private final ArrayList items;
	final ShowUpdatedContactsActivity activity;
	
	UpdatedContactItemClickListener(ShowUpdatedContactsActivity activity, ArrayList recentItems) {
		this.activity = activity;
		items = recentItems;
	}

	
	public final void onItemClick(AdapterView<?> adapterview, View view, int pos, long id) {
		// Precondition: the list must be in the same order as the adapter's rows, since pos is
		// used as a direct index. The cast fails if an element is not a RecentItem.
		RecentItem item = (RecentItem) items.get(pos);
		Intent boardIntent = new Intent(activity, ZteUserStatusActivity.class);
		// The fields are used as UpdatedContactsAdapter uses them: path holds the name and title
		// the account type.
		boardIntent.putExtra("userName", item.path);
		boardIntent.putExtra("accountType", item.title); 
		boardIntent.putExtra("uid", item.id);
		boardIntent.putExtra("statusType", "user_status_list");
		activity.startActivity(boardIntent);
	}
};
