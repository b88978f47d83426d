/*
 * Timer callback that calls startFeedback again on the Timer's thread, used to poll until the
 * account service connects.
 */
package com.talletia.feedback;

import java.util.TimerTask;

final class OpenFeedbackTask extends TimerTask {
	final FeedbackManager manager;

	OpenFeedbackTask(FeedbackManager feedback) {
		this.manager = feedback;
	}

	@Override
	public final void run() {
		manager.startFeedback();
	}
}
