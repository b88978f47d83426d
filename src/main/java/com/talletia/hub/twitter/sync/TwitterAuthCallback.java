/*
 * Turns Twitter authorization callbacks into messages on a Handler, so the owning screen handles
 * them in its message loop. Completion sends code 1 with the result bundle attached. Both kinds of
 * error send code 5, and cancel sends code 6. Each send creates a new Message, because Android
 * rejects a Message that is already queued.
 */
package com.talletia.hub.twitter.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talletia.hub.adapter.mblog.twitter.auth.TwitterApiError;
import com.talletia.hub.adapter.mblog.twitter.auth.TwitterAuthError;
import com.talletia.hub.adapter.mblog.twitter.auth.TwitterAuthListener;

final class TwitterAuthCallback implements TwitterAuthListener {
	private Handler handler;
	
	private Message message;
	
	/**
	 * The owner is stored here but is not read in this class.
	 */
	final TwitterAuthLauncher owner;
	
	public TwitterAuthCallback(TwitterAuthLauncher owner, Handler handler) {
		super();
		this.owner = owner;
		this.message = new Message();
		this.handler = handler;
	}
	
	/**
	 * Both error callbacks send code 5, so the receiver cannot tell one error kind from the other.
	 */
	private void sendRestartMessage() {
		message = new Message();
		message.what = 5;
		handler.sendMessage(message);
	}
	
	@Override
	public final void onCancel() {
		this.message = new Message();
		this.message.what = 6;
		this.handler.sendMessage(this.message);
		Log.e("twitter", "onAuthenticationResult: onCancel");		
	}

	@Override
	public final void onComplete(Bundle bundle) {
		message = new Message();
		message.what = 1;
		// The bundle from the authorizer is attached as is, and the receiver reads the credentials
		// from it.
		message.setData(bundle);
		handler.sendMessage(message);
	}

	@Override
	public final void onError(TwitterAuthError arg0) {
		sendRestartMessage();
		Log.e("twitter", "onAuthenticationResult: onError");
		
	}

	@Override
	public final void onTwitterError(TwitterApiError arg0) {
		sendRestartMessage();
		Log.e("twitter", "onAuthenticationResult: onTwitterError");
	}
}
