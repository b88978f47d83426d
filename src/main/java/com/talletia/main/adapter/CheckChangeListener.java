package com.talletia.main.adapter;

import android.widget.CompoundButton;

/**
 * Keeps selectedIds in sync with one checkbox by adding or removing the raw contact id of the
 * friend at position.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	private final int position;
	final FriendCheckAdapter adapter;
	
	CheckChangeListener(FriendCheckAdapter adapter ,int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			adapter.selectedIds.add(Long.valueOf(adapter.data.get(this.position).rawContactId));
		}else {
			// Removes by the Long value, not by index, so remove(Object) is used.
			adapter.selectedIds.remove(Long.valueOf(adapter.data.get(this.position).rawContactId));
		}
	}

}
