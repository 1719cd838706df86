package com.talbemex.jdbcspy;

import javax.sql.StatementEventListener;

public class SpyPooledConnection40
extends SpyPooledConnection
{
// JDBC4 specific methods

  public void addStatementEventListener(StatementEventListener listener)
  {
    // Logged before the call, so a failure still shows the attempt.
    spyLogger.println("\n"+this+".addStatementEventListener(StatementEventListener listener)");
    realPooledConnection.addStatementEventListener(listener);
    spyLogger.println("OK");
  }


  public void removeStatementEventListener(StatementEventListener listener)
  {
    spyLogger.println("\n"+this+".removeStatementEventListener(StatementEventListener listener)");
    realPooledConnection.removeStatementEventListener(listener);
    spyLogger.println("OK");
  }
}
