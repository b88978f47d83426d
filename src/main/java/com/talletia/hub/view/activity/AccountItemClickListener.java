/*
 * Forwards a tap on a row of AccountOptionActivity's list to the click listener of the
 * AccountOption at the same index in the activity's items list, so row order must match items
 * order.
 */
package com.talletia.hub.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.hub.adapter.data.AccountOption;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
	
	final AccountOptionActivity activity;
	
	AccountItemClickListener(AccountOptionActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((AccountOption)activity.items.get(position)).onClickListener.onClick(view);
	}
}
