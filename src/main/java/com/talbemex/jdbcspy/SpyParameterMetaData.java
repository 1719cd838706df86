/*
 * Wraps a ParameterMetaData so that each query is logged through a shared SpyLogger before and
 * after it reaches the real object. Every interface method follows the same sequence: log the call
 * and its argument, call enter, delegate, call leave, then log "OK (result)". Any throwable from
 * the delegate goes through leave and is replaced by whatever logger.sqlException returns.
 * toString supplies the numbered name that prefixes each log line.
 */
package com.talbemex.jdbcspy;

import com.talbemex.jdbc.oabase.WrapperHelper;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class SpyParameterMetaData
implements ParameterMetaData
{
  private SpyLogger logger;
  private ParameterMetaData delegate;
  /**
   * Taken from the static counter, so instances are numbered 1, 2, 3 and so on in the order init
   * runs.
   */
  private int instanceNumber;

// Counter used to number instances
  private static int instanceCount = 0;


/**
   Creates a new SpyParameterMetaData object.
 */
  public SpyParameterMetaData()
  {
  }


  public SpyParameterMetaData(ParameterMetaData parameterMetaData,
                              SpyLogger log)
  {
    init(parameterMetaData, log);
  }


  public void init(ParameterMetaData parameterMetaData,
                   SpyLogger log)
  {
    delegate = parameterMetaData;
    this.logger = log;
    // Each call to init takes a new number, so calling init again on the same object renumbers it.
    instanceNumber = ++instanceCount;
  }




  /**
   * This is the template the other query methods copy.
   */
  public final int getParameterCount()
  throws SQLException
  {
    logger.println("\n"+this+".getParameterCount()");
    logger.enter();
    int rc;
    try
    {
      rc = delegate.getParameterCount();
    }
    catch(Throwable e)
    {
      // leave runs on the failure path too, so every enter is matched by exactly one leave before
      // the method exits.
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK ("+rc+")");
    return rc;
  }




  /**
   * For param 2 the log shows the method line, then "param = 2", then "OK (" followed by the
   * delegate's result and ")".
   */
  public final int isNullable(int param)
  throws SQLException
  {
    logger.println("\n"+this+".isNullable(int param)");
    logger.println("param = "+param);
    logger.enter();
    int rc;
    try
    {
      rc = delegate.isNullable(param);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK ("+rc+")");
    return rc;
  }




  public final boolean isSigned(int param)
  throws SQLException
  {
    logger.println("\n"+this+".isSigned(int param)");
    logger.println("param = "+param);
    logger.enter();
    boolean rc;
    try
    {
      rc = delegate.isSigned(param);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK ("+rc+")");
    return rc;
  }




  public final int getPrecision(int param)
  throws SQLException
  {
    logger.println("\n"+this+".getPrecision(int param)");
    logger.println("param = "+param);
    logger.enter();
    int rc;
    try
    {
      rc = delegate.getPrecision(param);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK ("+rc+")");
    return rc;
  }




  public final int getScale(int param)
  throws SQLException
  {
    logger.println("\n"+this+".getScale(int param)");
    logger.println("param = "+param);
    logger.enter();
    int rc;
    try
    {
      rc = delegate.getScale(param);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK ("+rc+")");
    return rc;
  }




  public final int getParameterType(int param)
  throws SQLException
  {
    logger.println("\n"+this+".getParameterType(int param)");
    logger.println("param = "+param);
    logger.enter();
    int rc;
    try
    {
      rc = delegate.getParameterType(param);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK ("+rc+")");
    return rc;
  }


  public final String getParameterTypeName(int param)
  throws SQLException
  {
    logger.println("\n"+this+".getParameterTypeName(int param)");
    logger.println("param = "+param);
    logger.enter();
    String rc;
    try
    {
      rc = delegate.getParameterTypeName(param);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK ("+rc+")");
    return rc;
  }


  public final String getParameterClassName(int param)
  throws SQLException
  {
    logger.println("\n"+this+".getParameterClassName(int param)");
    logger.println("param = "+param);
    logger.enter();
    String rc;
    try
    {
      rc = delegate.getParameterClassName(param);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK ("+rc+")");
    return rc;
  }


  public final int getParameterMode(int param)
  throws SQLException
  {
    logger.println("\n"+this+".getParameterMode(int param)");
    logger.println("param = "+param);
    logger.enter();
    int rc;
    try
    {
      rc = delegate.getParameterMode(param);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK ("+rc+")");
    return rc;
  }



  public final String toString()
  {
    // The third instance initialised, for example, prints as "ParameterMetaData[3]".
    return "ParameterMetaData["+instanceNumber+"]";
  }


  public boolean isWrapperFor(Class<?> iface)
  { return
      WrapperHelper.isInstance(iface, this);
  }

  public <T> T unwrap(Class<T> iface)
  throws SQLException
  {
    // Unwrapping checks only this wrapper, through WrapperHelper, and never the delegate. A null
    // result becomes an SQLException that names the requested class.
    Object obj = WrapperHelper.castOrNull(iface, this);
    if (obj == null)
      throw new SQLException("Cannot unwrap object to class "+
        iface.getCanonicalName());

    return (T) obj;
  }
}
