/*
 * Relays pooled-connection close and error events to the caller's listener. Each event's original
 * source is logged first, and OK is written after the listener returns. The wrapped listener and
 * the spy pooled connection are both fixed at construction.
 */
package com.talbemex.jdbcspy;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

/**
 * Stands between a real pooled connection and a listener of the caller. Each event is logged and
 * passed on with the spy pooled connection as its source, since that is the pooled connection the
 * caller registered with.
 */
public class SpyConnectionEventListener
implements ConnectionEventListener
{
  private ConnectionEventListener listener;
  private SpyPooledConnection pooledConnection;
  private SpyLoggerForDataSource spyLogger;
  private int id;
/**
   Used to number instances so object printouts can be distinguished.
 */
  private static int Id = 0;


  public SpyConnectionEventListener(ConnectionEventListener listener,
                                    SpyPooledConnection pooledConnection,
                                    SpyLoggerForDataSource log)
  {
    this.listener = listener;
    this.pooledConnection = pooledConnection;
    this.spyLogger = log;
    // Pre-increment makes numbering start at 1, so the first instance prints as
    // ConnectionEventListener[1]; the number is used only by toString.
    id = ++Id;
  }


  public void connectionClosed(ConnectionEvent event)
  {
    spyLogger.println("\n"+this+".connectionClosed(ConnectionEvent event)");
    spyLogger.println("event.getSource() = "+event.getSource());
    // A fresh event replaces the original so the listener sees the spy pooled connection as
    // source, the one it registered with; the original's SQL exception is carried over unchanged.
    listener.connectionClosed(new ConnectionEvent(pooledConnection, event.getSQLException()));
    // Written only when the listener returns normally; if it throws, the exception propagates and
    // the log ends at the source line.
    spyLogger.println("OK");
  }


  public void connectionErrorOccurred(ConnectionEvent event)
  {
    spyLogger.println("\n"+this+".connectionErrorOccurred(ConnectionEvent event)");
    spyLogger.println("event.getSource() = "+event.getSource());
    spyLogger.println("event.getSQLException() = "+event.getSQLException());
    // Error events get the same source swap; the exception was already logged above, so the
    // listener receives the same exception object that appears in the log.
    listener.connectionErrorOccurred(new ConnectionEvent(pooledConnection, event.getSQLException()));
    spyLogger.println("OK");
  }


  public String toString()
  {
    return "ConnectionEventListener["+id+"]";
  }
}
