/*
 * Declares an int setting for a statement's long-data cache size.
 */
package com.talbemex.jdbc.extensions;

import java.sql.SQLException;

public interface ExtStatement {
   public void setLongDataCacheSize(int size) throws SQLException ;
   public int getLongDataCacheSize() throws SQLException ;
}
