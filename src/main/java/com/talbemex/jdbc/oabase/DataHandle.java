/*
 * Pairs one object with the ErrorMessages used for its failures; the constructor only delegates to
 * initialize, so a handle can later be refilled in place.
 */
package com.talbemex.jdbc.oabase;

/**
 * An object that ImplConnection.wrapObject hands out, kept with the error messages for the
 * failures of its use.
 */
public class DataHandle {

    protected Object object;
    protected ErrorMessages exceptionFactory;

    public DataHandle(Object obj, ErrorMessages messages) {
        initialize(obj, messages);
    }

    public void initialize(Object obj, ErrorMessages messages) {
        this.object = obj;
        this.exceptionFactory = messages;
    }
}
