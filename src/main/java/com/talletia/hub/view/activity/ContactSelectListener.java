/*
 * Tapping a contact row opens ZteMultiBindActivity's unbind dialog for that contact, passing the
 * row position and the ContactEntry taken from the adapter.
 */
package com.talletia.hub.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.main.model.ContactEntry;

final class ContactSelectListener implements AdapterView.OnItemClickListener {
	final ZteMultiBindActivity activity;
	
	ContactSelectListener(ZteMultiBindActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactEntry entry = (ContactEntry)parent.getItemAtPosition(position);
		this.activity.showUnbindDialog(position, entry);
	}
}
