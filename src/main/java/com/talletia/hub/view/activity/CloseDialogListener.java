/*
 * Click handler that closes ZteMultiBindActivity's confirmation dialog and takes no other action.
 */
package com.talletia.hub.view.activity;

import android.view.View;

final class CloseDialogListener implements View.OnClickListener {

	final ZteMultiBindActivity activity;
	
	CloseDialogListener(ZteMultiBindActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.confirmDialog.dismiss();
	}

}
