/*
 * Starts Twitter authorization for an activity. Results are sent as messages to the given handler
 * through TwitterAuthCallback.
 */
package com.talletia.hub.twitter.sync;

import android.app.Activity;
import android.os.Handler;

import com.talletia.hub.application.ZteApp;

/**
 * 认证类
 * 
 */
public  final class TwitterAuthLauncher {
	private Activity activity;
	private Handler handler;

	public TwitterAuthLauncher(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public final void startAuth() {
		// Each call creates a new callback that is bound to the same handler.
		ZteApp.mTwitter.authorize(activity, new TwitterAuthCallback(this, handler));
	}
}
