/*
 * Binds the contact behind a tapped list row by passing its ContactEntry to
 * ZteMultiBindActivity.bindDraggedContact.
 */
package com.talletia.hub.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.model.ContactEntry;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {

	final ZteMultiBindActivity activity;
	
	ContactItemClickListener(ZteMultiBindActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any exception, including a failed cast of the row item to ContactEntry, is caught and
		// dropped, so such a tap changes nothing on screen.
		try {
			ContactEntry entry = (ContactEntry) parent.getItemAtPosition(position);
			this.activity.bindDraggedContact(entry);
		} catch (Exception e) {
			
		}
	}

}
