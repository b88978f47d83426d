/*
 * Hides ZteMultiBindActivity's drag image as soon as the view it is attached to is touched.
 */
package com.talletia.hub.view.activity;

import android.view.MotionEvent;
import android.view.View;

final class HidePopupTouchListener implements View.OnTouchListener {

	final ZteMultiBindActivity activity;
	
	HidePopupTouchListener(ZteMultiBindActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		this.activity.dragImage.setVisibility(View.GONE);
		// Returning false leaves the event unconsumed, so the touched view still handles it
		// normally.
		return false;
	}

}
