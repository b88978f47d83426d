package com.talletia.hub.adapter.rest.core.exception;

/**
 * Thrown when a network rejects the access token or a sync pass cannot go on with it. Unchecked:
 * the sync code throws it without a throws clause.
 */
public final class AccessTokenException extends RuntimeException {

    /**
     * Null when the one-argument constructor is used.
     */
    private String type;

    /**
     * Stays -1 unless the three-argument constructor sets another code.
     */
    private int errorCode = -1;

    public AccessTokenException(final String message) {
        super(message);
    }

    public AccessTokenException(final String type, final String message, final int errorCode) {
        super(message);
        this.type = type;
        this.errorCode = errorCode;
    }
}
