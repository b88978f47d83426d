/*
 * Click handler that starts sharing by calling the share activity's beginShare; it holds the
 * activity only for that call.
 */
package com.talletia.main.view.activity;

import android.view.View;

final class ShareActionClickListener implements View.OnClickListener {
    final ShareActivity activity;

    /**
     * constructor.
     * 
     * @param activity
     *            activity
     */
    ShareActionClickListener(ShareActivity activity) {
    	this.activity = activity;
    }

	@Override
	public final void onClick(View v) {
        activity.beginShare();
	}

}
