package com.talbemex.jdbc.extensions;

import java.sql.SQLException;

/**
 * The MBean suffix follows the JMX naming pattern for a management interface.
 */
public interface ExtStatementPoolMonitorMBean {
   void importStatements(String cacheName) throws SQLException;

   /** Prepares that found their statement in the pool. */
   long getHitCount();

   /** Prepares that had to create their statement. */
   long getMissCount();
}
