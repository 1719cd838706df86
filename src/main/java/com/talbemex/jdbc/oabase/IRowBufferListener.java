package com.talbemex.jdbc.oabase;

/**
 * Told by a cursor whenever it forgets what it knows about its rows.
 */
public interface IRowBufferListener {
    /**
     * Called on every reset of the cursor, so that anything kept about its rows is dropped.
     */
    void clear();
}
