package com.talletia.hub.adapter.mblog.sina.android;

import android.os.Bundle;

/**
 * Receives the outcome of a Sina sign-in; onComplete's bundle carries access_token, expires_in,
 * refresh_token and uid.
 */
public interface AuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onError(AuthError error);

    /**
     * onError means Sina answered with an error. This means no usable reply came.
     */
    void onException(AuthException exception);
}
