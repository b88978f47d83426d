package com.talletia.hub.adapter.mblog.twitter.auth;

/**
 * An error Twitter itself answered a sign-in with.
 */
public class TwitterApiError extends Exception {

    public TwitterApiError(String message) {
        // The message is the "error" value of the token reply.
        super(message);
    }
}
