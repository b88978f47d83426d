/*
 * Filters the social friends list in ZteMultiBindActivity while the user types in its social
 * search box.
 */
package com.talletia.hub.view.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher2 implements TextWatcher {

	final ZteMultiBindActivity activity;
	
	SearchTextWatcher2(ZteMultiBindActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {}

	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The full field text is used, not the changed span, and the filter runs through the
		// social adapter's loader.
		String inputContent = this.activity.socialSearchInput.getText().toString();
		
		this.activity.socialAdapter.getLoader().filter(inputContent);
	}

}
