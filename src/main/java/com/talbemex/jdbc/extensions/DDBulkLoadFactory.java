/*
 * Checks a Connection and turns it into a DDBulkLoad or an SQLException. The checks run in order,
 * and the first one that fails sets an error code: null, closed, not a BulkLoadConnection, a
 * database product name outside a fixed list, or one product at major version 7. Only when the
 * code is still 0 does it ask the connection for the loader. If no loader results, the code
 * becomes a message with SQL state HY000.
 */
package com.talbemex.jdbc.extensions;

import com.talbemex.jdbc.oabase.BaseMessages;
import com.talbemex.jdbc.oabase.BulkLoadConnection;

import java.sql.Connection;
import java.sql.SQLException;

public final class DDBulkLoadFactory {
   public static final DDBulkLoad getInstance(Connection con) throws SQLException {
      int code = 0;
      // Null is tested first so that isClosed and getMetaData are never called on it.
      if (con == null) {
         code = 6164;
      } else if (con.isClosed()) {
         code = 6166;
      } else if (!(con instanceof BulkLoadConnection)) {
         code = 6165;
      } else if (!con.getMetaData().getDatabaseProductName().equalsIgnoreCase("Oracle") &&
     !con.getMetaData().getDatabaseProductName().startsWith("DB2") &&
     !con.getMetaData().getDatabaseProductName().endsWith("SQL Server") &&
     !con.getMetaData().getDatabaseProductName().equals("Microsoft Azure SQL Database") &&
     !con.getMetaData().getDatabaseProductName().equalsIgnoreCase("Adaptive Server Enterprise") &&
     !con.getMetaData().getDatabaseProductName().startsWith("Informix") &&
     !con.getMetaData().getDatabaseProductName().startsWith("Salesforce") &&
         !con.getMetaData().getDatabaseProductName().startsWith("MySQL") &&
     !con.getMetaData().getDatabaseProductName().startsWith("PostgreSQL") &&
         !con.getMetaData().getDatabaseProductName().startsWith("Greenplum") &&
     !con.getMetaData().getDatabaseProductName().equalsIgnoreCase("OpenAccess") &&
         !con.getMetaData().getDatabaseProductName().equals("ApacheHive")) {
         // database product without bulk load support
         code = 6165;
      } else if (con.getMetaData().getDatabaseProductName().equalsIgnoreCase("Microsoft SQL Server") &&
     con.getMetaData().getDatabaseMajorVersion() == 7) {
     code = 6179;
      }
      DDBulkLoad loader = null;
      if (code == 0) {
         try {
            loader = ((BulkLoadConnection)con).createBulkLoadObject();
         } catch (Throwable e) {
            // Any Throwable from creation, Errors included, is reported as code 6165, the same
            // code used for a connection without bulk load support.
            code = 6165;
         }
      }
      if (loader == null) {
         BaseMessages ex = new BaseMessages();
         throw new SQLException(ex.getMessage(code, null, false), "HY000");
      }
      return loader;
   }
}
