package com.talbemex.jdbcspy;

import com.talbemex.jdbc.extensions.ExtEmbeddedConnection;
import com.talbemex.jdbc.extensions.ExtPooledConnection;
import com.talbemex.jdbc.extensions.SlExtensionInterface;
import com.talbemex.jdbcx.oabase.BasePooledConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * This object delegates all calls to the real PooledConnection. It
 * calls println on the logger with the parameters, calls to the real class and
 * the return parameters.
 */

public class SpyPooledConnection
implements PooledConnection, ExtEmbeddedConnection, SlExtensionInterface,
ExtPooledConnection
{
/**
  For real PooledConnection.
 */
  protected PooledConnection realPooledConnection;

  /**
   * This logger is shared with every connection handed out by getConnection.
   */
  protected SpyLoggerForDataSource spyLogger;
  /**
   * Maps each caller listener to its wrapper. It exists only if logCEL was true at init, so logCEL
   * must not change afterwards.
   */
  protected Hashtable hash;
  private int id;
/**
   Used to number instances so object printouts can be distinguished.
 */
  private static int Id = 0;


/**
   Creates a new PooledConnection object.
 */
  public SpyPooledConnection()
  {
  }


/**
   Creates a new PooledConnection object from a PooledConnection object.
*/
  public SpyPooledConnection(PooledConnection con, SpyLoggerForDataSource log)
  {
    init(con, log);
  }


/**
   init PooledConnection variables
 */
  public void init(PooledConnection con, SpyLoggerForDataSource log)
  {
	// init must be called before any other method.
	realPooledConnection = con;
    this.spyLogger = log;
    if (spyLogger.logCEL)
      hash = new Hashtable();

    // Instances are numbered from 1 so that log lines can be told apart.
    id = ++Id;
  }


/**
   * Gets a connection from the real pooled connection and wraps it
   * in a spy connection.
   *
   * @return    A Connection to the database
   * @exception SQLException if a database access error occurs
   */
  public final Connection getConnection()
  throws SQLException
  { spyLogger.println("\n"+this+".getConnection()");
    Connection realConnection;
    try
    {
      realConnection = realPooledConnection.getConnection();
    }
    catch(Throwable e)
    {
      // Failures from the real pool are converted by the logger. No connection is wrapped in that
      // case.
      throw spyLogger.sqlException(e);
    }
    // The wrapper logs through the same logger as this pooled connection.
    SpyConnection spyConnection =
      SpyClassUtility.classCreator.createConnection(realConnection, spyLogger);
    spyLogger.println("OK ("+spyConnection+")");
    return spyConnection;
  }


  public String getCurrentUser()
  throws SQLException
  {
    // The real pooled connection must be a BasePooledConnection, or the cast throws
    // ClassCastException.
    return ( (BasePooledConnection) realPooledConnection).getCurrentUser();
  }


  public void setCurrentUser(String aCurrentUser)
  throws SQLException
  {
    ( (BasePooledConnection) realPooledConnection).setCurrentUser(aCurrentUser);
  }


/**
   * Closes the real pooled connection.
   *
   * @exception SQLException if a database error occurs
   */
  public final void close()
  throws SQLException
  {
    spyLogger.println("\n"+this+".close()");
    try
    {
      realPooledConnection.close();
    }
    catch(Throwable e)
    {
      throw spyLogger.sqlException(e);
    }
    spyLogger.println("OK");
  }


  public void addConnectionEventListener(ConnectionEventListener connectionEventListener)
  {
    spyLogger.println("\n"+this+".addConnectionEventListener(ConnectionEventListener connectionEventListener)");

    // Reuses one wrapper per listener, so adding the same listener twice registers the same
    // wrapper, and remove can find what was registered with the real connection. Hashtable rejects
    // a null key, so a null listener throws NullPointerException here.
    if (spyLogger.logCEL)
    { SpyConnectionEventListener spyConnectionEventListener =
         (SpyConnectionEventListener) hash.get(connectionEventListener);
      if (spyConnectionEventListener == null)
      { spyConnectionEventListener =
          new SpyConnectionEventListener(connectionEventListener, this, spyLogger);
        hash.put(connectionEventListener, spyConnectionEventListener);
      }
      spyLogger.println("connectionEventListener = "+spyConnectionEventListener+" = "+connectionEventListener);

      realPooledConnection.addConnectionEventListener(spyConnectionEventListener);
    }
    else
    { realPooledConnection.addConnectionEventListener(connectionEventListener);
    }
    spyLogger.println("OK");
  }


  public void removeConnectionEventListener(ConnectionEventListener connectionEventListener)
  {
    spyLogger.println("\n"+this+".removeConnectionEventListener(ConnectionEventListener connectionEventListener)");

    if (spyLogger.logCEL)
    { SpyConnectionEventListener spyConnectionEventListener =
         (SpyConnectionEventListener) hash.get(connectionEventListener);
      // A listener with no wrapper is passed through unchanged, in case it was added directly.
      if (spyConnectionEventListener == null)
      {
        spyLogger.println("connectionEventListener = (not registered) "+connectionEventListener);
        realPooledConnection.removeConnectionEventListener(connectionEventListener);
        spyLogger.println("OK");
        return;
      }

      spyLogger.println("connectionEventListener = "+spyConnectionEventListener);
      realPooledConnection.removeConnectionEventListener(spyConnectionEventListener);

      // Drop the mapping only after the real connection has let go of the wrapper.
      hash.remove(connectionEventListener);
    }
    else
    { realPooledConnection.removeConnectionEventListener(connectionEventListener);
    }
    spyLogger.println("OK");
  }


// ----------------- SlD Extensions --------------------- //
/**
 * Passes the unlock call on to the real pooled connection.
 * <P>
 * @param password The unlock password.
 * @exception SQLException if the real pooled connection does not support it
 */
  public boolean unlock(String password) throws SQLException
  { if (realPooledConnection instanceof ExtEmbeddedConnection)
      return ((ExtEmbeddedConnection) realPooledConnection).unlock(password);

    else
      throw new SQLException("This method cannot be called on this driver");
  }


/**
 * Sets the application ID string on the real pooled connection.
 * <P>
 * @param applicationId A text string used to identify this application.
 * @exception SQLException if the real pooled connection does not support it
 */
   public void setApplicationId(String applicationId) throws SQLException
   { if (realPooledConnection instanceof SlExtensionInterface)
       ((SlExtensionInterface) realPooledConnection).setApplicationId(applicationId);
     else
       throw new SQLException("This method cannot be called on this driver");
   }


/**
 * Sets the OEM ID string on the real pooled connection.
 * <P>
 * @param oemId A text string used to identify this OEM or customer.
 * @exception SQLException if the real pooled connection does not support it
 */
   public void setOemId(String oemId) throws SQLException
   { if (realPooledConnection instanceof SlExtensionInterface)
       ((SlExtensionInterface) realPooledConnection).setOemId(oemId);
     else
       throw new SQLException("This method cannot be called on this driver");
   }


  public String toString()
  {
    return "PooledConnection["+id+"]";
  }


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
