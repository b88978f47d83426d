/*
 * Keeps SingleBindActivity's friend list filtered by the search text. The clear button is shown
 * only while the field holds text.
 */
package com.talletia.hub.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	final SingleBindActivity activity;
	
	SearchTextWatcher(SingleBindActivity activity){
		this.activity = activity;
	}
	public final void afterTextChanged(Editable s) {
		String key = s.toString();
		if (s.length() == 0)
			activity.searchClearButton.setVisibility(View.GONE);
		else
			activity.searchClearButton.setVisibility(View.VISIBLE);
		// Each change refilters with the full current text. Clearing the field passes an empty
		// key.
		activity.adapter.getLoader().filter(key);
	}

	/**
	 * not implemented.
	 */
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	/**
	 * not implemented.
	 */
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

}
