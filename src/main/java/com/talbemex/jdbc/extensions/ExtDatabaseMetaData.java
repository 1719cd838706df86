/*
 * Declares int length values for four of the client-information strings in ExtConnection; program
 * ID has no matching method.
 */
package com.talbemex.jdbc.extensions;

import java.sql.SQLException;

public interface ExtDatabaseMetaData {
   public int getClientApplicationNameLength() throws SQLException;
   public int getClientHostNameLength()  throws SQLException;
   public int getClientUserLength()  throws SQLException;
   public int getClientAccountingInfoLength()  throws SQLException;
}
