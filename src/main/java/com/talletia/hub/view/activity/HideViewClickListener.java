/*
 * Click handler that hides the clicked view itself, removing it from layout with GONE.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class HideViewClickListener implements View.OnClickListener {
	final ZteMultiBindActivity activity;
	
	HideViewClickListener(ZteMultiBindActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		view.setVisibility(View.GONE);
	}
}
