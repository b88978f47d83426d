package com.talletia.hub.adapter.mblog.sina.android;

/**
 * A sign-in that could not reach Sina or got no usable reply.
 */
public class AuthException extends Exception {

    /**
     * AuthTask passes a null cause when a reply arrived but held no access token.
     */
    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
