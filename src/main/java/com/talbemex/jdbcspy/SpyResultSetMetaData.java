/*
 * Forwards every ResultSetMetaData call to a wrapped delegate and records it in a SpyLogger, so a
 * trace shows which column properties were asked for and what came back. Each getter writes a
 * header naming this object and the method, then the column argument. It calls the delegate
 * between logger.enter() and logger.leave() and writes "OK (value)" only on success. init() must
 * have run, through the two-argument constructor or directly, before any getter, because every
 * getter dereferences logger and delegate.
 */
package com.talbemex.jdbcspy;

import com.talbemex.jdbc.oabase.WrapperHelper;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Wraps a ResultSetMetaData and logs each call with its arguments and its result. Every call pairs
 * enter with leave on both the success and failure paths. Failures are rethrown as the
 * SQLException built by the logger.
 */
public class SpyResultSetMetaData
implements ResultSetMetaData
{
  /**
   * Held by reference and not created here; every line this object writes goes to it.
   */
  private SpyLogger logger;
  private ResultSetMetaData delegate;
  /**
   * Set by init() from instanceCount and shown in every log line through toString(), which lets a
   * trace tell several metadata objects apart.
   */
  private int instanceNumber;

// Counter used to number instances
  private static int instanceCount = 0;


/**
   Creates a new SpyResultSetMetaData object.
 */
  public SpyResultSetMetaData()
  {
  }


  /**
   * Runs init() at once, so an object built this way is ready for the getters.
   */
  public SpyResultSetMetaData(ResultSetMetaData resultSetMetaData,
                              SpyLogger log)
  {
    init(resultSetMetaData, log);
  }


  /**
   * Stores the delegate and logger and takes the next instance number. instanceCount starts at 0
   * and is pre-incremented, so the first object gets 1 and the third gets 3. Calling init() again
   * on the same object replaces both references and gives it a fresh number.
   */
  public void init(ResultSetMetaData resultSetMetaData,
                   SpyLogger log)
  {
    delegate = resultSetMetaData;
    this.logger = log;
    instanceNumber = ++instanceCount;
  }




  public final int getColumnCount()
  throws SQLException
  {
    // The leading newline separates calls in the log; with instance number 2 this writes an empty
    // line, then ResultSetMetaData[2].getColumnCount().
    logger.println("\n"+this+".getColumnCount()");
    logger.enter();
    int rc;
    try
    {
      rc = delegate.getColumnCount();
    }
    catch(Throwable e)
    {
      // Calling leave() here keeps enter() and leave() paired when the delegate fails. Throwable
      // is caught so that unchecked exceptions and errors from the driver also take this path
      // instead of skipping leave(); the method then throws whatever logger.sqlException returns.
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // Reached only on success, after leave(); a delegate reporting 3 columns logs OK (3).
    logger.println("OK ("+rc+")");
    return rc;
  }




  public final boolean isAutoIncrement(int column)
  throws SQLException
  {
    logger.println("\n"+this+".isAutoIncrement(int column)");
    // The argument is logged before the delegate runs, so a failing call still shows which column
    // was asked for.
    logger.println("column = "+column);
    logger.enter();
    boolean rc;
    try
    {
      // Only the delegate call sits inside the try, so an exception from the logger's own println
      // calls before or after it is not caught here.
      rc = delegate.isAutoIncrement(column);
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




  public final boolean isCaseSensitive(int column)
  throws SQLException
  {
    logger.println("\n"+this+".isCaseSensitive(int column)");
    logger.println("column = "+column);
    logger.enter();
    boolean rc;
    try
    {
      rc = delegate.isCaseSensitive(column);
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




  public final boolean isSearchable(int column)
  throws SQLException
  {
    logger.println("\n"+this+".isSearchable(int column)");
    logger.println("column = "+column);
    logger.enter();
    boolean rc;
    try
    {
      rc = delegate.isSearchable(column);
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




  public final boolean isCurrency(int column)
  throws SQLException
  {
    logger.println("\n"+this+".isCurrency(int column)");
    logger.println("column = "+column);
    logger.enter();
    boolean rc;
    try
    {
      rc = delegate.isCurrency(column);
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




  public final int isNullable(int column)
  throws SQLException
  {
    logger.println("\n"+this+".isNullable(int column)");
    logger.println("column = "+column);
    logger.enter();
    int rc;
    try
    {
      rc = delegate.isNullable(column);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // The delegate's int code is logged as that raw number and returned unchanged.
    logger.println("OK ("+rc+")");
    return rc;
  }




  public final boolean isSigned(int column)
  throws SQLException
  {
    logger.println("\n"+this+".isSigned(int column)");
    logger.println("column = "+column);
    logger.enter();
    boolean rc;
    try
    {
      rc = delegate.isSigned(column);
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




  public final int getColumnDisplaySize(int column)
  throws SQLException
  {
    logger.println("\n"+this+".getColumnDisplaySize(int column)");
    logger.println("column = "+column);
    logger.enter();
    int rc;
    try
    {
      rc = delegate.getColumnDisplaySize(column);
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




  public final String getColumnLabel(int column)
  throws SQLException
  {
    logger.println("\n"+this+".getColumnLabel(int column)");
    logger.println("column = "+column);
    logger.enter();
    String rc;
    try
    {
      rc = delegate.getColumnLabel(column);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // A null label concatenates as OK (null), and the null is returned as is.
    logger.println("OK ("+rc+")");
    return rc;
  }




  public final String getColumnName(int column)
  throws SQLException
  {
    logger.println("\n"+this+".getColumnName(int column)");
    logger.println("column = "+column);
    logger.enter();
    String rc;
    try
    {
      rc = delegate.getColumnName(column);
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




  public final String getSchemaName(int column)
  throws SQLException
  {
    logger.println("\n"+this+".getSchemaName(int column)");
    logger.println("column = "+column);
    logger.enter();
    String rc;
    try
    {
      // Whatever string the delegate gives, empty or null, is logged and returned without change.
      rc = delegate.getSchemaName(column);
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




  public final int getPrecision(int column)
  throws SQLException
  {
    logger.println("\n"+this+".getPrecision(int column)");
    logger.println("column = "+column);
    logger.enter();
    int rc;
    try
    {
      rc = delegate.getPrecision(column);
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




  public final int getScale(int column)
  throws SQLException
  {
    logger.println("\n"+this+".getScale(int column)");
    logger.println("column = "+column);
    logger.enter();
    int rc;
    try
    {
      rc = delegate.getScale(column);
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




  public final String getTableName(int column)
  throws SQLException
  {
    logger.println("\n"+this+".getTableName(int column)");
    logger.println("column = "+column);
    logger.enter();
    String rc;
    try
    {
      rc = delegate.getTableName(column);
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




  public final String getCatalogName(int column)
  throws SQLException
  {
    logger.println("\n"+this+".getCatalogName(int column)");
    logger.println("column = "+column);
    logger.enter();
    String rc;
    try
    {
      rc = delegate.getCatalogName(column);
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




  public final int getColumnType(int column)
  throws SQLException
  {
    logger.println("\n"+this+".getColumnType(int column)");
    logger.println("column = "+column);
    logger.enter();
    int rc;
    try
    {
      rc = delegate.getColumnType(column);
    }
    catch(Throwable e)
    {
      logger.leave();
      throw logger.sqlException(e);
    }
    logger.leave();
    // The type code is logged as the int the delegate returned, not as a name.
    logger.println("OK ("+rc+")");
    return rc;
  }




  public final String getColumnTypeName(int column)
  throws SQLException
  {
    logger.println("\n"+this+".getColumnTypeName(int column)");
    logger.println("column = "+column);
    logger.enter();
    String rc;
    try
    {
      rc = delegate.getColumnTypeName(column);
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




  public final boolean isReadOnly(int column)
  throws SQLException
  {
    logger.println("\n"+this+".isReadOnly(int column)");
    logger.println("column = "+column);
    logger.enter();
    boolean rc;
    try
    {
      rc = delegate.isReadOnly(column);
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




  public final boolean isWritable(int column)
  throws SQLException
  {
    logger.println("\n"+this+".isWritable(int column)");
    logger.println("column = "+column);
    logger.enter();
    boolean rc;
    try
    {
      rc = delegate.isWritable(column);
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




  public final boolean isDefinitelyWritable(int column)
  throws SQLException
  {
    logger.println("\n"+this+".isDefinitelyWritable(int column)");
    logger.println("column = "+column);
    logger.enter();
    boolean rc;
    try
    {
      rc = delegate.isDefinitelyWritable(column);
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




  public final String getColumnClassName(int column)
  throws SQLException
  {
    logger.println("\n"+this+".getColumnClassName(int column)");
    logger.println("column = "+column);
    logger.enter();
    String rc;
    try
    {
      rc = delegate.getColumnClassName(column);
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




  /**
   * Answers for this wrapper's own types, not for the delegate's.
   */
  public boolean isWrapperFor(Class<?> iface)
  { return
      WrapperHelper.isInstance(iface, this);
  }

  public <T> T unwrap(Class<T> iface)
  throws SQLException
  {
    // castOrNull is handed this wrapper, never the delegate, so the delegate's own types cannot be
    // reached this way. A null result becomes a SQLException naming the requested class. Unlike
    // the getters, nothing is logged on either path.
    Object obj = WrapperHelper.castOrNull(iface, this);
    if (obj == null)
      throw new SQLException("Cannot unwrap object to class "+
        iface.getCanonicalName());

    return (T) obj;
  }


  /**
   * Used as the prefix of every log line from this object.
   */
  public final String toString()
  {
    // Gives ResultSetMetaData[n], with n the number drawn in init(); on an object whose init() has
    // not run, n is 0.
    return "ResultSetMetaData["+instanceNumber+"]";
  }
}
