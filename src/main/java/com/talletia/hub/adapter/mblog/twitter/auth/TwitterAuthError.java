package com.talletia.hub.adapter.mblog.twitter.auth;

/**
 * A sign-in that could not reach Twitter or got no usable reply.
 */
public class TwitterAuthError extends Exception {

    public TwitterAuthError(String message, Throwable cause) {
        // cause is null when the reply carried no access token.
        super(message, cause);
    }
}
