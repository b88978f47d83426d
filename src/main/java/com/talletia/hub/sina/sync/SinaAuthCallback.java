/*
 * Turns the outcome of an authorization into a Message on the runner's handler, with one what code
 * each for completion, cancellation and failure. Errors and exceptions share the failure code, and
 * only completion carries the returned Bundle as the message data.
 */
package com.talletia.hub.sina.sync;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.talletia.hub.adapter.mblog.sina.android.AuthError;
import com.talletia.hub.adapter.mblog.sina.android.AuthException;
import com.talletia.hub.adapter.mblog.sina.android.AuthListener;

final class SinaAuthCallback implements AuthListener {
    private Message message;
    final SinaTaskRunner runner;
    
    SinaAuthCallback(final SinaTaskRunner mRunner) {
        runner = mRunner;
        message = new Message();
    }
    
    @Override
    public final void onComplete(final Bundle values) {
        // A fresh Message is made for every send, because Android rejects sending a Message that
        // is already queued or in use.
        message = new Message();
        message.what = 3;
        message.setData(values);
        runner.handler.sendMessage(message);
    }

    @Override
    public final void onCancel() {
        message = new Message();
        message.what = 6;
        runner.handler.sendMessage(message);
    }

    @Override
    public final void onError(final AuthError e) {
        notifyFailure();
    }

    private void notifyFailure() {
        message = new Message();
        message.what = 5;
        runner.handler.sendMessage(message);
    }

    @Override
    public final void onException(final AuthException e) {
        notifyFailure();
        Log.e("sina", "onAuthenticationResult: onException");
    }

}
