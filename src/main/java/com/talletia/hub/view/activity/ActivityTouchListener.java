/*
 * Passes each touch event on its view to ZteMultiBindActivity.onDragTouch and returns that result,
 * so the activity decides whether the event is consumed.
 */
package com.talletia.hub.view.activity;

import android.view.MotionEvent;
import android.view.View;

final class ActivityTouchListener implements View.OnTouchListener {
	final ZteMultiBindActivity activity;
	
	ActivityTouchListener(ZteMultiBindActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		return activity.onDragTouch(event);
	}
}
