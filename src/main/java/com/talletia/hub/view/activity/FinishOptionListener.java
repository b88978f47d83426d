/*
 * Click handler that closes AccountOptionActivity by finishing it.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class FinishOptionListener implements View.OnClickListener {
	final AccountOptionActivity activity;
	
	FinishOptionListener(AccountOptionActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.finish();
	}
	
}
