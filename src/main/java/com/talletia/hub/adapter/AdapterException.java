/*
 * Checked exception that carries an integer error code beside the usual message and cause; a
 * constructor that sets no code leaves it at -1.
 */
package com.talletia.hub.adapter;

public final class AdapterException extends Exception {
    
    private int errorCode = -1;

    public AdapterException() {
        super();
    }

    public AdapterException(final Throwable cause, final int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public AdapterException(final String message, final Exception cause) {
        super(message, cause);
    }

    public AdapterException(final String message, final Exception cause, final int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public AdapterException(final String message, final int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * The byte is ignored: this form only sets code -3, with no message or cause, as the request
     * dispatcher does for a missing URL or method.
     */
    public AdapterException(byte b) {
        this.errorCode = -3;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
