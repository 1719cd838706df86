/*
 * One call that takes a key string and returns whether it succeeded.
 */
package com.talbemex.jdbc.extensions;

import java.sql.SQLException;

/**
 * Unlocks a connection of an embedded driver with the application's key.
 */
public interface ExtEmbeddedConnection {
   public boolean unlock(String key) throws SQLException;
}
