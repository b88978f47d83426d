/*
 * Background thread that initializes the statistics agent with the application context, prepares
 * it, and starts an upload whose outcome InitCallback records; an exception is only printed and
 * ends the thread.
 */
package com.talletia.main.view.activity;

import com.talletia.hub.application.ZteApp;
import com.talletia.stats.report.StatisticsAgent;

final class InitThread extends Thread {
	final HomeFragment fragment;

	InitThread(HomeFragment homefragment) {
		super();
		fragment = homefragment;
	}

	@Override
	public final void run() {
		try {
			StatisticsAgent.init(ZteApp.getInstance().getApplicationContext());
			StatisticsAgent.prepare();
			StatisticsAgent.upload(new InitCallback(this));
			return;
		} catch (Exception localException) {
			System.out.println("dbg" + localException.getMessage());
		}
	}
}
