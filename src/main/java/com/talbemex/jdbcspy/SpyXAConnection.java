/*
 * Adds XA tracing on top of the pooled-connection spy. getXAResource logs the request, fetches the
 * driver's resource, wraps it in a SpyXAResource that shares the same logger, and logs that
 * wrapper before returning it.
 */
package com.talbemex.jdbcspy;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * This object delegates all calls to the real XAConnection, as SpyPooledConnection does, and hands
 * out its XAResource wrapped in a SpyXAResource on the same logger.
 */
public class SpyXAConnection
extends SpyPooledConnection
implements XAConnection
{
  public SpyXAConnection(XAConnection con, SpyLoggerForDataSource log)
  {
    init(con, log);
  }


  public XAResource getXAResource()
  throws SQLException
  { spyLogger.println("\n"+this+".getXAResource()");
    XAResource realResource;
    try
    {
      realResource = ((XAConnection) realPooledConnection).getXAResource();
    }
    catch(Throwable e)
    {
      // Any Throwable, unchecked ones included, leaves as the logger's SQLException, so no OK line
      // is printed and no SpyXAResource is created.
      throw spyLogger.sqlException(e);
    }
    SpyXAResource spyXAResource = new SpyXAResource(realResource, spyLogger);
    spyLogger.println("OK ("+spyXAResource+")");
    return spyXAResource;
  }
}
