package com.talbemex.jdbcspy;

import com.talbemex.jdbc.oabase.WrapperHelper;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

public class SpyPreparedStatement40
extends SpyPreparedStatement
{

// JDBC4 specific methods


  public void setNClob(int parameterIndex, NClob aNClob)
  throws SQLException
  {
    logger.println("\n"+this+".setNClob(int parameterIndex, NClob value)");
    logger.println("parameterIndex = "+parameterIndex);
    logger.println("value = "+aNClob);
    logger.enter();
    // Same pattern as the inherited setters: leave runs on both paths, and any Throwable is
    // converted by sqlException.
    try
    {
      statement.setNClob(parameterIndex, aNClob);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }


  /**
   * The RowId is logged as "x" to match the name of the JDBC parameter.
   */
  public void setRowId(int parameterIndex, RowId rowId)
  throws SQLException
  {
    logger.println("\n"+this+".setRowId(int parameterIndex, RowId x)");
    logger.println("parameterIndex = "+parameterIndex);
    logger.println("x = "+rowId);
    logger.enter();
    try
    {
      statement.setRowId(parameterIndex, rowId);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }


  public void setSQLXML(int parameterIndex, SQLXML xmlObject)
  throws SQLException
  {
    logger.println("\n"+this+".setSQLXML(int parameterIndex, SQLXML xmlObject)");
    logger.println("parameterIndex = "+parameterIndex);
    logger.println("xmlObject = "+xmlObject);
    logger.enter();
    try
    {
      statement.setSQLXML(parameterIndex, xmlObject);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    logger.println("OK");
  }


  /**
   * Answers for this wrapper's own types, not for the wrapped statement's.
   */
  public boolean isWrapperFor(Class<?> iface)
  { return
      WrapperHelper.isInstance(iface, this);
  }


  public <T> T unwrap(Class<T> iface)
  throws SQLException
  {
    // Unwraps only to a type this object already is. Otherwise it throws SQLException naming the
    // requested class.
    Object obj = WrapperHelper.castOrNull(iface, this);
    if (obj == null)
      throw new SQLException("Cannot unwrap object to class "+
        iface.getCanonicalName());

    return (T) obj;
  }

}
