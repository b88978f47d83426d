/*
 * FacebookToken stores the session token before it calls onComplete.
 */
package com.talletia.hub.adapter.rest.core.dialog;

import android.os.Bundle;

import com.talletia.hub.adapter.rest.core.exception.AccessTokenException;

/**
 * Receives the outcome of a Facebook sign-in.
 */
public interface DialogListener {

    void onComplete(Bundle values);

    void onCancel();

    void onError(DialogError error);

    /**
     * Reached on an error reply or an empty access token.
     */
    void onAccessTokenError(AccessTokenException exception);
}
