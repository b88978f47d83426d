/*
 * Click handler that passes the submit tap to the activity's confirmAndSubmit.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class UpdateStatusSubmitListener implements View.OnClickListener {
	final UpdateStatusActivity activity;

    UpdateStatusSubmitListener(UpdateStatusActivity activity) {
    	this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
           activity.confirmAndSubmit();
	}

}
