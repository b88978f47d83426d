package com.talletia.hub.adapter.mblog.sina.android;

/**
 * An error Sina answered a sign-in with.
 */
public class AuthError extends Exception {

    /**
     * AuthTask passes the "error" value of the token reply as the message.
     */
    public AuthError(String message) {
        super(message);
    }
}
