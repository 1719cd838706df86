/*
 * Holds only the BaseConnection it was created for, for subclasses to reach.
 */
package com.talbemex.jdbc.oabase;

/**
 * The cursor an ImplConnection creates to move data for its database. It belongs to the
 * connection it was created for.
 */
public class ImplCursor {
    protected BaseConnection connection;

    public ImplCursor(BaseConnection connection) {
        this.connection = connection;
    }
}
