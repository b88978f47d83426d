/*
 * A long press on a contact row starts a drag in ZteMultiBindActivity for that row's view and
 * position.
 */
package com.talletia.hub.view.activity;

import android.view.View;
import android.widget.AdapterView;

final class ContactLongClickListener implements AdapterView.OnItemLongClickListener {

	final ZteMultiBindActivity activity;
	
	ContactLongClickListener(ZteMultiBindActivity activity) {
		this.activity = activity;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.activity.startDrag(parent, view, position);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
