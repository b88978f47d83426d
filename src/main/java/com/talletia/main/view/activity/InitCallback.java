/*
 * Receives the outcome of a statistics upload and stores in session preferences, through the
 * application context, whether the upload succeeded.
 */
package com.talletia.main.view.activity;

import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.stats.report.StatisticsCallback;

final class InitCallback implements StatisticsCallback {
	final InitThread initThread;

	InitCallback(InitThread initthread) {
		initThread = initthread;
	}

	@Override
	public final void onUploadFinished(boolean flag) {
		SessionPreferences.setStatisticsSent(ZteApp.getInstance()
				.getApplicationContext(), flag);
	}
}
