package com.talletia.hub.adapter.mblog.sina.android.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talletia.hub.adapter.mblog.sina.android.AuthListener;
import com.talletia.hub.adapter.mblog.sina.android.SinaApiConfig;

/**
 * Sina single sign-on. The Weibo app that would sign in for us is not at hand, so authorize signs
 * in through the token endpoint; a result the Weibo app returns (request code 32973) is still read.
 */
public class SinaSsoHandler extends AuthTask {
    private AuthListener listener;

    public SinaSsoHandler(Activity activity, SinaApiConfig config) {
        super(activity, config);
    }

    @Override
    public void authorize(AuthListener listener) {
        // Kept so that handleAuthResult has a listener to report to. Results that come before
        // authorize is called are ignored.
        this.listener = listener;
        super.authorize(listener);
    }

    /**
     * Passes the Weibo app's reply on: its extras on success, a cancel otherwise.
     */
    public void handleAuthResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are left alone, so results meant for other activities pass through.
        if (listener == null || requestCode != 32973) {
            return;
        }
        Bundle values = data != null ? data.getExtras() : null;
        // A RESULT_OK reply without access_token is reported as a cancel, not an error.
        if (resultCode == Activity.RESULT_OK && values != null && values.getString("access_token") != null) {
            listener.onComplete(values);
        } else {
            listener.onCancel();
        }
    }
}
