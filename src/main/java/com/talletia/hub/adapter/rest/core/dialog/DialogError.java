package com.talletia.hub.adapter.rest.core.dialog;

/**
 * A Facebook sign-in that could not reach Facebook or got no usable reply.
 */
public class DialogError extends Exception {

    public DialogError(String message, Throwable cause) {
        // The cause is the exception of the failed token request.
        super(message, cause);
    }
}
