/*
 * On each touch it hides the soft keyboard, then lets the local contacts list handle the event;
 * the list's result decides whether the touch is consumed.
 */
package com.talletia.hub.view.activity;

import android.view.MotionEvent;
import android.view.View;

final class ContentTouchListener implements View.OnTouchListener {

	final ZteMultiBindActivity activity;
	
	ContentTouchListener(ZteMultiBindActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
        ZteMultiBindActivity.hideSoftKeyboard(activity);
		return activity.localContactsList.handleTouch(event);
	}
}
