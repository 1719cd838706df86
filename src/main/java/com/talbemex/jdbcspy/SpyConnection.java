/*
 * Wraps a driver's Connection so that each call is written to a SpyLogger before and after it is
 * passed on, and each statement or metadata object it hands out is wrapped as well, so the trace
 * carries on through them. Most methods share one shape: print a header with this connection and
 * the call, print the arguments, call enter(), delegate to realConnection, call leave() on both
 * the normal and the failing path, turn any Throwable into a SQLException through the logger, then
 * print OK with the result. init picks the logger once. It starts with a discarding logger and
 * switches to the caller's logger only when the driver answers a random challenge call correctly.
 * Extension calls reach the driver by casting realConnection to the driver's own interfaces, and
 * the JDBC 4 calls choose between a pooled wrapper and a base connection by runtime type.
 */
package com.talbemex.jdbcspy;

import com.talbemex.jdbc.extensions.DDBulkLoad;
import com.talbemex.jdbc.extensions.ExtEmbeddedConnection;
import com.talbemex.jdbc.extensions.ExtConnection;
import com.talbemex.jdbc.extensions.ExtLogControl;
import com.talbemex.jdbc.extensions.ExtStatementPoolMonitor;
import com.talbemex.jdbc.extensions.SlExtensionInterface;
import com.talbemex.jdbc.oabase.BaseConnection;
import com.talbemex.jdbc.oabase.BulkLoadConnection;
import com.talbemex.jdbc.oabase.WrapperHelper;
import com.talbemex.jdbcx.oabase.PooledConnectionWrapper;
import com.talbemex.oautil.UtilDataConversions;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;

/**
 * Implements the standard interface and several extension interfaces, so code that casts the
 * connection to any of them still reaches this wrapper and its logging. An extension method
 * reaches the driver only when realConnection itself implements the matching interface.
 */
public class SpyConnection
  implements Connection, ExtConnection, BulkLoadConnection, ExtEmbeddedConnection, ExtLogControl, SlExtensionInterface
{
  /**
   * The driver's connection that every call is delegated to. It is set by init, so a wrapper made
   * with the no-argument constructor holds null until init runs.
   */
  protected Connection realConnection;
  /**
   * Logger passed to every statement, callable statement and metadata wrapper this connection
   * creates, because each factory call below passes this field. Which logger it holds depends on
   * the outcome of the challenge in init.
   */
  protected SpyLogger spyLogger;
  /**
   * Number shown by toString as Connection[id]. It is taken from instanceCount in init, so the
   * first wrapper initialised gets 1 and the next gets 2. It stays 0 until init runs.
   */
  private int id;
  /**
   * Counter shared by all instances. Each init call increments it, including a repeated init on
   * the same object, which then gets a new id.
   */
  private static int instanceCount = 0;

  /**
   * Leaves every field unset. init must be called before any other method, since they all
   * dereference spyLogger or realConnection.
   */
  public SpyConnection()
  {
  }

  public SpyConnection(Connection realConnection, SpyLogger spyLogger)
  {
    init(realConnection, spyLogger);
  }

  /**
   * Returns the driver's base connection when the driver supports bulk load, and null otherwise.
   * It is not logged; createBulkLoadObject uses it.
   */
  public Connection getBaseConnection()
    throws SQLException
  {
    if ((this.realConnection instanceof BulkLoadConnection)) {
      return ((BulkLoadConnection)this.realConnection).getBaseConnection();
    }
    return null;
  }

  /**
   * Logs the operation under the name of the factory call that leads here, not under this method's
   * name. It then builds a SpyBulkLoad over the driver's base connection with this logger. When
   * the driver is not a BulkLoadConnection, getBaseConnection yields null, and SpyBulkLoad
   * receives that null.
   */
  public DDBulkLoad createBulkLoadObject()
    throws SQLException
  {
    this.spyLogger.println("\nDDBulkLoadFactory.getInstance(Connection con)");
    this.spyLogger.println("con = " + this);
    SpyBulkLoad spyBulkLoad = new SpyBulkLoad((BaseConnection)getBaseConnection(), this.spyLogger);
    this.spyLogger.println("OK (" + spyBulkLoad + ")");
    return spyBulkLoad;
  }

  /**
   * Binds the wrapper to a driver connection and picks its logger. Order matters: the discarding
   * logger is installed and the id assigned before the challenge runs. If the driver fails or
   * answers wrongly, the wrapper still works but silently. Any SQLException from the challenge or
   * from the metadata queries is caught here and does not reach the caller.
   */
  public void init(Connection realConnection, SpyLogger spyLogger)
  {
    this.realConnection = realConnection;
    this.spyLogger = getSpyLogger();
    this.id = (++instanceCount);
    try
    {
      // The given logger is only used if the driver answers this challenge call correctly;
      // otherwise logging goes to a logger that discards everything.
      CallableStatement stmt = realConnection.prepareCall("--!ddtc!\n{call ddtc(?)}");
      // A fresh random long on each init, so the driver must compute the answer from the value it
      // receives.
      Random rand = new Random();
      long value = rand.nextLong();
      stmt.setLong(1, value);
      stmt.execute();
      long result = stmt.getLong(1);
      stmt.close();
      // Accepted only when the returned long equals the sent value XORed with the fixed constant,
      // then divided by 3 with Java's truncating long division. For example, if the XOR gave 10
      // the driver would have to return 3, and if it gave -10 it would have to return -3.
      if ((value ^ 0x1b69b4be052fab1L) / 3L == result) {
        // Output reaches the caller's logger only from this point on. The metadata queries below
        // can therefore be traced, while the challenge call above never is, because it was made
        // directly on realConnection.
        this.spyLogger = spyLogger;
        // getMetaData returns the wrapper built by SpyClassUtility.classCreator, whose declared
        // type is SpyDatabaseMetaData, which is why this cast holds. Each getter below is called
        // through that wrapper.
        SpyDatabaseMetaData md = (SpyDatabaseMetaData)getMetaData();
        String url = md.getURL();
        String driverName = md.getDriverName();
        String driverVersion = md.getDriverVersion();
        String dbName = md.getDatabaseProductName();
        String dbVersion = md.getDatabaseProductVersion();
        spyLogger.println("\nConnection Options : ");
        StringTokenizer tokenizer = new StringTokenizer(url, ";");
        tokenizer.nextToken();
        while (tokenizer.hasMoreTokens())
          spyLogger.println("\t\t" + tokenizer.nextToken().toString());
        spyLogger.println("Driver Name = " + driverName);
        spyLogger.println("Driver Version = " + driverVersion);
        spyLogger.println("Database Name = " + dbName);
        spyLogger.println("Database Version = " + dbVersion);
      }
    } catch (SQLException e) {
    }
  }

  /**
   * Sets the enabled flag on whichever logger is current. If the challenge failed, that is the
   * discarding logger, not the logger the caller passed to init.
   */
  public void setEnableLogging(boolean enableLogging) {
    this.spyLogger.enabled = enableLogging;
  }

  public boolean getEnableLogging() {
    return this.spyLogger.enabled;
  }

  // A logger whose output is silently discarded.
  private final SpyLogger getSpyLogger()
  {
    // Each call builds a new anonymous logger. Its enter, leave and readConfig do nothing, and its
    // getLog wraps a Writer whose write, flush and close all do nothing. Closing that log is
    // therefore harmless, and nothing printed to it is kept.
    return new SpyLogger() {
      final void enter() {
      }

      final void leave() {
      }

      protected void readConfig(SpyConfigInterface configSrc) {
      }

      protected PrintWriter getLog() {
        Writer slashNull = new Writer() {
          public void write(char[] cbuf, int off, int len) throws IOException {
          }

          public void flush() throws IOException {
          }

          public void close() throws IOException {
          }
        };
        return new PrintWriter(slashNull);
      }
    };
  }

  /**
   * Passes the abort to the driver's extension interface. If the driver is not an ExtConnection,
   * the cast throws ClassCastException, and the catch turns it into a SQLException like any other
   * failure.
   */
  public void abortConnection() throws SQLException {
    this.spyLogger.println("\n" + this + ".abortConnection()");
    this.spyLogger.enter();
    try {
      ((ExtConnection)this.realConnection).abortConnection();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  /**
   * The model for the delegating methods that follow. Nothing is created or logged as OK unless
   * the driver call returns normally.
   */
  public final Statement createStatement() throws SQLException {
    this.spyLogger.println("\n" + this + ".createStatement()");
    this.spyLogger.enter();
    Statement retVal;
    try {
      retVal = this.realConnection.createStatement();
    } catch (Throwable t) {
      // Calling leave() before rethrowing keeps each enter() paired with exactly one leave() when
      // the driver fails. The logger's sqlException returns the SQLException that is thrown here,
      // for any Throwable, unchecked ones included.
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    // The driver's statement is wrapped with this same logger and a reference to this connection,
    // so calls on the statement keep tracing under it. The caller never receives the driver's own
    // Statement.
    SpyStatement spyStmt = SpyClassUtility.classCreator.createStatement(retVal, this.spyLogger, this);
    this.spyLogger.println("OK (" + spyStmt + ")");
    return spyStmt;
  }

  /**
   * The SQL text is logged before delegating, so a statement the driver rejects still shows up in
   * the trace with its text, followed by the exception and no OK line.
   */
  public final PreparedStatement prepareStatement(String sql) throws SQLException {
    this.spyLogger.println("\n" + this + ".prepareStatement(String sql)");
    this.spyLogger.println("sql = " + sql);
    this.spyLogger.enter();
    PreparedStatement retVal;
    try {
      retVal = this.realConnection.prepareStatement(sql);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    // Wrapped as in createStatement. The caller gets the wrapper, not the driver's
    // PreparedStatement.
    SpyPreparedStatement spyStmt = SpyClassUtility.classCreator.createPreparedStatement(retVal, this.spyLogger, this);
    this.spyLogger.println("OK (" + spyStmt + ")");
    return spyStmt;
  }

  /**
   * When the SQL is exactly the challenge text, a fresh discarding logger is used for the header,
   * the SQL and the returned statement. Neither this call nor anything later done on that
   * statement reaches the real log. Any other SQL is logged normally through spyLogger.
   */
  public final CallableStatement prepareCall(String sql) throws SQLException {
    // The internal challenge call is not logged.
    SpyLogger commonSpyLogger;
    if ("--!ddtc!\n{call ddtc(?)}".equals(sql))
      commonSpyLogger = getSpyLogger();
    else {
      commonSpyLogger = this.spyLogger;
    }
    commonSpyLogger.println("\n" + this + ".prepareCall(String sql)");
    commonSpyLogger.println("sql = " + sql);
    commonSpyLogger.enter();
    CallableStatement retVal;
    try {
      retVal = this.realConnection.prepareCall(sql);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    commonSpyLogger.leave();
    // The wrapped statement carries commonSpyLogger, so it keeps whichever logger was chosen above
    // for all its later calls.
    SpyCallableStatement spyStmt = SpyClassUtility.classCreator.createCallableStatement(retVal, commonSpyLogger, this);
    commonSpyLogger.println("OK (" + spyStmt + ")");
    return spyStmt;
  }

  /**
   * Returns the driver's translation unchanged and prints it in the OK line, so the trace shows
   * both the input SQL and its native form.
   */
  public final String nativeSQL(String sql) throws SQLException {
    this.spyLogger.println("\n" + this + ".nativeSQL(String sql)");
    this.spyLogger.println("sql = " + sql);
    this.spyLogger.enter();
    String retVal;
    try {
      retVal = this.realConnection.nativeSQL(sql);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * The requested value is logged before the driver sees it. If the driver refuses, the trace
   * shows the header and the value, then the exception, with no OK line.
   */
  public final void setAutoCommit(boolean autoCommit) throws SQLException {
    this.spyLogger.println("\n" + this + ".setAutoCommit(boolean autoCommit)");
    this.spyLogger.println("autoCommit = " + autoCommit);
    this.spyLogger.enter();
    try {
      this.realConnection.setAutoCommit(autoCommit);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  /**
   * The value read from the driver is printed inside the OK line, as in every getter here, and
   * returned unchanged.
   */
  public final boolean getAutoCommit() throws SQLException {
    this.spyLogger.println("\n" + this + ".getAutoCommit()");
    this.spyLogger.enter();
    boolean retVal;
    try {
      retVal = this.realConnection.getAutoCommit();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * Holds no state of its own. The commit is only traced, and a failure surfaces as the logger's
   * SQLException after leave().
   */
  public final void commit() throws SQLException {
    this.spyLogger.println("\n" + this + ".commit()");
    this.spyLogger.enter();
    try {
      this.realConnection.commit();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  /**
   * Rolls back the whole transaction on the driver. The overload taking a Savepoint is further
   * down.
   */
  public final void rollback() throws SQLException {
    this.spyLogger.println("\n" + this + ".rollback()");
    this.spyLogger.enter();
    try {
      this.realConnection.rollback();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  /**
   * Closes the driver connection first and then, after OK is logged, closes the log writer. In the
   * reverse order the OK line would go to a closed writer.
   */
  public final void close() throws SQLException {
    this.spyLogger.println("\n" + this + ".close()");
    this.spyLogger.enter();
    try {
      this.realConnection.close();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");

    // The writer is left open when the logger is a SpyLoggerForDataSource. For any other logger it
    // is closed once the driver's close has succeeded. If the driver's close fails, this step
    // never runs, because the catch has already thrown.
    if (!(this.spyLogger instanceof SpyLoggerForDataSource)) {
      PrintWriter log = this.spyLogger.getLog();
      // getLog may return null, and then nothing is closed.
      if (log != null)
        log.close();
    }
  }

  public final boolean isClosed() throws SQLException {
    this.spyLogger.println("\n" + this + ".isClosed()");
    this.spyLogger.enter();
    boolean retVal;
    try {
      retVal = this.realConnection.isClosed();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * Wraps the driver's metadata so its calls can be traced too. init relies on this wrapper type
   * for its cast.
   */
  public final DatabaseMetaData getMetaData() throws SQLException {
    this.spyLogger.println("\n" + this + ".getMetaData()");
    this.spyLogger.enter();
    DatabaseMetaData retVal;
    try {
      retVal = this.realConnection.getMetaData();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    SpyDatabaseMetaData spyDMD = SpyClassUtility.classCreator.createDatabaseMetaData(retVal, this.spyLogger, this);
    this.spyLogger.println("OK (" + spyDMD + ")");
    return spyDMD;
  }

  public final void setReadOnly(boolean readOnly) throws SQLException {
    this.spyLogger.println("\n" + this + ".setReadOnly(boolean readOnly)");
    this.spyLogger.println("readOnly = " + readOnly);
    this.spyLogger.enter();
    try {
      this.realConnection.setReadOnly(readOnly);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  public final boolean isReadOnly() throws SQLException {
    this.spyLogger.println("\n" + this + ".isReadOnly()");
    this.spyLogger.enter();
    boolean retVal;
    try {
      retVal = this.realConnection.isReadOnly();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  public final void setCatalog(String catalog) throws SQLException {
    this.spyLogger.println("\n" + this + ".setCatalog(String catalog)");
    this.spyLogger.println("catalog = " + catalog);
    this.spyLogger.enter();
    try {
      this.realConnection.setCatalog(catalog);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  public final String getCatalog() throws SQLException {
    this.spyLogger.println("\n" + this + ".getCatalog()");
    this.spyLogger.enter();
    String retVal;
    try {
      retVal = this.realConnection.getCatalog();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * level is logged as a plain int, for example 2 for TRANSACTION_READ_COMMITTED, not as a
   * constant name.
   */
  public final void setTransactionIsolation(int level) throws SQLException {
    this.spyLogger.println("\n" + this + ".setTransactionIsolation(int level)");
    this.spyLogger.println("level = " + level);
    this.spyLogger.enter();
    try {
      this.realConnection.setTransactionIsolation(level);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  public final int getTransactionIsolation() throws SQLException {
    this.spyLogger.println("\n" + this + ".getTransactionIsolation()");
    this.spyLogger.enter();
    int retVal;
    try {
      retVal = this.realConnection.getTransactionIsolation();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * The warning chain goes through printSqlWarning before OK, and the same chain is returned to
   * the caller. A null chain is passed to printSqlWarning as well.
   */
  public final SQLWarning getWarnings() throws SQLException {
    this.spyLogger.println("\n" + this + ".getWarnings()");
    this.spyLogger.enter();
    SQLWarning retVal;
    try {
      retVal = this.realConnection.getWarnings();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.printSqlWarning(retVal);
    this.spyLogger.println("OK");
    return retVal;
  }

  public final void clearWarnings() throws SQLException {
    this.spyLogger.println("\n" + this + ".clearWarnings()");
    this.spyLogger.enter();
    try {
      this.realConnection.clearWarnings();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  /**
   * Same wrap-and-return path as the no-argument createStatement. The type and concurrency ints
   * reach the driver unchanged.
   */
  public final Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    this.spyLogger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency)");
    this.spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
    this.spyLogger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
    this.spyLogger.enter();
    Statement retVal;
    try {
      retVal = this.realConnection.createStatement(resultSetType, resultSetConcurrency);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    SpyStatement spyStmt = SpyClassUtility.classCreator.createStatement(retVal, this.spyLogger, this);
    this.spyLogger.println("OK (" + spyStmt + ")");
    return spyStmt;
  }

  /**
   * The driver applies the result set type and concurrency. The wrapper returned here only adds
   * tracing.
   */
  public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    this.spyLogger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency)");
    this.spyLogger.println("\n" + this + "sql = " + sql);
    this.spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
    this.spyLogger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
    this.spyLogger.enter();
    PreparedStatement retVal;
    try {
      retVal = this.realConnection.prepareStatement(sql, resultSetType, resultSetConcurrency);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    SpyPreparedStatement spyStmt = SpyClassUtility.classCreator.createPreparedStatement(retVal, this.spyLogger, this);
    this.spyLogger.println("OK (" + spyStmt + ")");
    return spyStmt;
  }

  /**
   * Like prepareCall(String), but with no challenge check. The statement always gets spyLogger.
   */
  public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    this.spyLogger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency)");
    this.spyLogger.println("\n" + this + "sql = " + sql);
    this.spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
    this.spyLogger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
    this.spyLogger.enter();
    CallableStatement retVal;
    try {
      retVal = this.realConnection.prepareCall(sql, resultSetType, resultSetConcurrency);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    SpyCallableStatement spyStmt = SpyClassUtility.classCreator.createCallableStatement(retVal, this.spyLogger, this);
    this.spyLogger.println("OK (" + spyStmt + ")");
    return spyStmt;
  }

  /**
   * Uses the raw Map of the interface signature. The map is logged by its toString and returned as
   * the driver gave it.
   */
  public final Map getTypeMap() throws SQLException {
    this.spyLogger.println("\n" + this + ".getTypeMap()");
    this.spyLogger.enter();
    Map retVal;
    try {
      retVal = this.realConnection.getTypeMap();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * The caller's map is passed to the driver as is. Any later change the caller makes to it is not
   * traced.
   */
  public final void setTypeMap(Map map) throws SQLException {
    this.spyLogger.println("\n" + this + ".setTypeMap(java.util.Map map)");
    this.spyLogger.println("map = " + map);
    this.spyLogger.enter();
    try {
      this.realConnection.setTypeMap(map);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  /**
   * holdability is logged as its int, for example 1 for HOLD_CURSORS_OVER_COMMIT or 2 for
   * CLOSE_CURSORS_AT_COMMIT.
   */
  public final void setHoldability(int holdability) throws SQLException {
    this.spyLogger.println("\n" + this + ".setHoldability(int holdability)");
    this.spyLogger.println("holdability = " + holdability);
    this.spyLogger.enter();
    try {
      this.realConnection.setHoldability(holdability);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  public final int getHoldability() throws SQLException {
    this.spyLogger.println("\n" + this + ".getHoldability()");
    this.spyLogger.enter();
    int retVal;
    try {
      retVal = this.realConnection.getHoldability();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * The driver's Savepoint is returned without a wrapper, so the same object can be passed back to
   * rollback(Savepoint) or releaseSavepoint and reach the driver as its own.
   */
  public final Savepoint setSavepoint() throws SQLException {
    this.spyLogger.println("\n" + this + ".setSavepoint()");
    this.spyLogger.enter();
    Savepoint retVal;
    try {
      retVal = this.realConnection.setSavepoint();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * The name is logged before the driver validates it, so a rejected name still appears in the
   * trace.
   */
  public final Savepoint setSavepoint(String name) throws SQLException {
    this.spyLogger.println("\n" + this + ".setSavepoint(String name)");
    this.spyLogger.println("name = " + name);
    this.spyLogger.enter();
    Savepoint retVal;
    try {
      retVal = this.realConnection.setSavepoint(name);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * The savepoint is logged by its toString and handed to the driver unchanged.
   */
  public final void rollback(Savepoint savepoint) throws SQLException {
    this.spyLogger.println("\n" + this + ".rollback(Savepoint savepoint)");
    this.spyLogger.println("savepoint = " + savepoint);
    this.spyLogger.enter();
    try {
      this.realConnection.rollback(savepoint);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  public final void releaseSavepoint(Savepoint savepoint) throws SQLException {
    this.spyLogger.println("\n" + this + ".releaseSavepoint(Savepoint savepoint)");
    this.spyLogger.println("savepoint = " + savepoint);
    this.spyLogger.enter();
    try {
      this.realConnection.releaseSavepoint(savepoint);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  /**
   * The three-argument form adds holdability. Otherwise it matches the two-argument
   * createStatement step for step.
   */
  public final Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    this.spyLogger.println("\n" + this + ".createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
    this.spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
    this.spyLogger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
    this.spyLogger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
    this.spyLogger.enter();
    Statement retVal;
    try {
      retVal = this.realConnection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    SpyStatement spyStmt = SpyClassUtility.classCreator.createStatement(retVal, this.spyLogger, this);
    this.spyLogger.println("OK (" + spyStmt + ")");
    return spyStmt;
  }

  /**
   * Every option is logged before the driver call, so options the driver rejects are still visible
   * in the trace.
   */
  public final PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    this.spyLogger.println("\n" + this + ".prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
    this.spyLogger.println("\n" + this + "sql = " + sql);
    this.spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
    this.spyLogger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
    this.spyLogger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
    this.spyLogger.enter();
    PreparedStatement retVal;
    try {
      retVal = this.realConnection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    SpyPreparedStatement spyStmt = SpyClassUtility.classCreator.createPreparedStatement(retVal, this.spyLogger, this);
    this.spyLogger.println("OK (" + spyStmt + ")");
    return spyStmt;
  }

  /**
   * Like prepareCall(String), but with no challenge check. The statement always carries spyLogger.
   */
  public final CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    this.spyLogger.println("\n" + this + ".prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)");
    this.spyLogger.println("\n" + this + "sql = " + sql);
    this.spyLogger.println("\n" + this + "resultSetType = " + resultSetType);
    this.spyLogger.println("\n" + this + "resultSetConcurrency = " + resultSetConcurrency);
    this.spyLogger.println("\n" + this + "resultSetHoldability = " + resultSetHoldability);
    this.spyLogger.enter();
    CallableStatement retVal;
    try {
      retVal = this.realConnection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    SpyCallableStatement spyStmt = SpyClassUtility.classCreator.createCallableStatement(retVal, this.spyLogger, this);
    this.spyLogger.println("OK (" + spyStmt + ")");
    return spyStmt;
  }

  public final PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
    this.spyLogger.println("\n" + this + ".prepareStatement(String sql, int autoGeneratedKeys)");
    this.spyLogger.println("sql = " + sql);
    this.spyLogger.println("autoGeneratedKeys = " + autoGeneratedKeys);
    this.spyLogger.enter();
    PreparedStatement retVal;
    try {
      retVal = this.realConnection.prepareStatement(sql, autoGeneratedKeys);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    SpyPreparedStatement spyStmt = SpyClassUtility.classCreator.createPreparedStatement(retVal, this.spyLogger, this);
    this.spyLogger.println("OK (" + spyStmt + ")");
    return spyStmt;
  }

  public final PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
    this.spyLogger.println("\n" + this + ".prepareStatement(String sql, int[] columnIndexes)");
    this.spyLogger.println("sql = " + sql);
    // The logger renders the index array as text, because an int array's own toString shows only
    // its type and hash.
    this.spyLogger.println("columnIndexes = " + this.spyLogger.intArrayToString(columnIndexes));
    this.spyLogger.enter();
    PreparedStatement retVal;
    try {
      retVal = this.realConnection.prepareStatement(sql, columnIndexes);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    SpyPreparedStatement spyStmt = SpyClassUtility.classCreator.createPreparedStatement(retVal, this.spyLogger, this);
    this.spyLogger.println("OK (" + spyStmt + ")");
    return spyStmt;
  }

  public final PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
    this.spyLogger.println("\n" + this + ".prepareStatement(String sql, String[] columnNames)");
    this.spyLogger.println("sql = " + sql);
    // The column names are rendered through the logger for the same reason as the index array
    // above.
    this.spyLogger.println("columnNames = " + this.spyLogger.stringArrayToString(columnNames));
    this.spyLogger.enter();
    PreparedStatement retVal;
    try {
      retVal = this.realConnection.prepareStatement(sql, columnNames);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    SpyPreparedStatement spyStmt = SpyClassUtility.classCreator.createPreparedStatement(retVal, this.spyLogger, this);
    this.spyLogger.println("OK (" + spyStmt + ")");
    return spyStmt;
  }

  /**
   * Not logged. A driver that is not an ExtEmbeddedConnection gets a SQLException.
   */
  public boolean unlock(String privateKey) throws SQLException {
    if ((this.realConnection instanceof ExtEmbeddedConnection))
      return ((ExtEmbeddedConnection)this.realConnection).unlock(privateKey);
    throw new SQLException("This method cannot be called on this driver");
  }
  /**
   * Not logged. A driver that is not an SlExtensionInterface gets a SQLException.
   */
  public void setApplicationId(String aid) throws SQLException {
    if ((this.realConnection instanceof SlExtensionInterface))
      ((SlExtensionInterface)this.realConnection).setApplicationId(aid);
    else
      throw new SQLException("This method cannot be called on this driver");
  }

  /**
   * Not logged. Same check as setApplicationId.
   */
  public void setOemId(String oemId) throws SQLException
  {
    if ((this.realConnection instanceof SlExtensionInterface))
      ((SlExtensionInterface)this.realConnection).setOemId(oemId);
    else
      throw new SQLException("This method cannot be called on this driver");
  }

  /**
   * The id lets log lines from several connections be told apart. With two wrappers initialised,
   * their headers read Connection[1].commit() and Connection[2].commit().
   */
  public final String toString()
  {
    return "Connection[" + this.id + "]";
  }

  /**
   * Reaches the driver by casting realConnection to ExtConnection. For a driver without that
   * interface, the ClassCastException falls into the catch and comes out as a SQLException, as it
   * does for every ExtConnection method below.
   */
  public void setAttribute(String attrName, Object attrValue)
    throws SQLException
  {
    this.spyLogger.println("\n" + this + ".setAttribute(String attrName, Object attrValue)");
    this.spyLogger.println("attrName = " + attrName);
    this.spyLogger.println("attrValue = " + attrValue);
    this.spyLogger.enter();
    try {
      ((ExtConnection)this.realConnection).setAttribute(attrName, attrValue);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  /**
   * The attribute value comes back as a plain Object, is shown in the OK line by its toString, and
   * is returned unchanged.
   */
  public Object getAttribute(String attrName) throws SQLException {
    this.spyLogger.println("\n" + this + ".getAttribute(String attrName)");
    this.spyLogger.println("attrName = " + attrName);
    this.spyLogger.enter();
    Object retVal;
    try {
      retVal = ((ExtConnection)this.realConnection).getAttribute(attrName);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * The client application name, host name, user, accounting info and program ID setters and
   * getters below all follow this pattern: log the value, call the driver's extension interface,
   * then log OK.
   */
  public void setClientApplicationName(String name) throws SQLException {
    this.spyLogger.println("\n" + this + ".setClientApplicationName(String name)");
    this.spyLogger.println("name = " + name);
    this.spyLogger.enter();
    try {
      ((ExtConnection)this.realConnection).setClientApplicationName(name);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  public String getClientApplicationName() throws SQLException {
    this.spyLogger.println("\n" + this + ".getClientApplicationName()");
    this.spyLogger.enter();
    String retVal;
    try {
      retVal = ((ExtConnection)this.realConnection).getClientApplicationName();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  public void setClientHostName(String name) throws SQLException {
    this.spyLogger.println("\n" + this + ".setClientHostName(String name)");
    this.spyLogger.println("name = " + name);
    this.spyLogger.enter();
    try {
      ((ExtConnection)this.realConnection).setClientHostName(name);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  public String getClientHostName() throws SQLException {
    this.spyLogger.println("\n" + this + ".getClientHostName()");
    this.spyLogger.enter();
    String retVal;
    try {
      retVal = ((ExtConnection)this.realConnection).getClientHostName();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * The header names the parameter user while the value line says name. Both refer to this one
   * argument.
   */
  public void setClientUser(String name) throws SQLException {
    this.spyLogger.println("\n" + this + ".setClientUser(String user)");
    this.spyLogger.println("name = " + name);
    this.spyLogger.enter();
    try {
      ((ExtConnection)this.realConnection).setClientUser(name);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  public String getClientUser() throws SQLException {
    this.spyLogger.println("\n" + this + ".getClientUser()");
    this.spyLogger.enter();
    String retVal;
    try {
      retVal = ((ExtConnection)this.realConnection).getClientUser();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  public void setClientAccountingInfo(String name) throws SQLException {
    this.spyLogger.println("\n" + this + ".setClientAccountingInfo(String name)");
    this.spyLogger.println("name = " + name);
    this.spyLogger.enter();
    try {
      ((ExtConnection)this.realConnection).setClientAccountingInfo(name);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  public String getClientAccountingInfo() throws SQLException {
    this.spyLogger.println("\n" + this + ".getClientAccountingInfo()");
    this.spyLogger.enter();
    String retVal;
    try {
      retVal = ((ExtConnection)this.realConnection).getClientAccountingInfo();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  public void setClientProgramID(String name) throws SQLException {
    this.spyLogger.println("\n" + this + ".setClientProgramID(String name)");
    this.spyLogger.println("name = " + name);
    this.spyLogger.enter();
    try {
      ((ExtConnection)this.realConnection).setClientProgramID(name);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  public String getClientProgramID() throws SQLException {
    this.spyLogger.println("\n" + this + ".getClientProgramID()");
    this.spyLogger.enter();
    String retVal;
    try {
      retVal = ((ExtConnection)this.realConnection).getClientProgramID();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * Synchronized on this wrapper, unlike the other delegating methods. Concurrent calls to it on
   * one wrapper therefore run one at a time.
   */
  public synchronized boolean supportsReauthentication()
    throws SQLException
  {
    this.spyLogger.println("\n" + this + ".supportsReauthentication()");
    this.spyLogger.enter();
    boolean retVal;
    try {
      retVal = ((ExtConnection)this.realConnection).supportsReauthentication();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * Not logged. The driver's pool monitor is returned without a wrapper and outside any try block,
   * so an exception from the cast or the driver reaches the caller unchanged.
   */
  public ExtStatementPoolMonitor getStatementPoolMonitor()
    throws SQLException
  {
    return ((ExtConnection)this.realConnection).getStatementPoolMonitor();
  }

  /**
   * JDBC 4 calls like this one pick the target by runtime type: a PooledConnectionWrapper is
   * called directly, and anything else is cast to BaseConnection. A driver that is neither fails
   * the cast inside the try and gets a SQLException.
   */
  public String getClientInfo(String name)
    throws SQLException
  {
    this.spyLogger.println("\n" + this + ".getClientInfo(String name)");
    this.spyLogger.println("name = " + name);
    this.spyLogger.enter();
    String retVal;
    try {
      retVal = (this.realConnection instanceof PooledConnectionWrapper) ? ((PooledConnectionWrapper)this.realConnection).getClientInfo(name) : ((BaseConnection)this.realConnection).getClientInfo(name);
    }
    catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * Same dispatch as the single-name form. The whole Properties object is shown by its toString.
   */
  public Properties getClientInfo() throws SQLException {
    this.spyLogger.println("\n" + this + ".getClientInfo()");
    this.spyLogger.enter();
    Properties retVal;
    try {
      retVal = (this.realConnection instanceof PooledConnectionWrapper) ? ((PooledConnectionWrapper)this.realConnection).getClientInfo() : ((BaseConnection)this.realConnection).getClientInfo();
    }
    catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * The interface lets this method throw only SQLClientInfoException, so the logger's SQLException
   * is converted by clientInfoException before it is thrown.
   */
  public void setClientInfo(String name, String value) throws SQLClientInfoException
  {
    this.spyLogger.println("\n" + this + ".setClientInfo(String name, String value)");
    this.spyLogger.println("name = " + name);
    this.spyLogger.println("value = " + value);
    this.spyLogger.enter();
    try {
      if ((this.realConnection instanceof PooledConnectionWrapper))
        ((PooledConnectionWrapper)this.realConnection).setClientInfo(name, value);
      else
        ((BaseConnection)this.realConnection).setClientInfo(name, value);
    }
    catch (Throwable t) {
      this.spyLogger.leave();
      throw clientInfoException(this.spyLogger.sqlException(t));
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  /**
   * Same dispatch and conversion as the single-pair setClientInfo. The whole Properties object is
   * logged before the driver sees it.
   */
  public void setClientInfo(Properties properties)
    throws SQLClientInfoException
  {
    this.spyLogger.println("\n" + this + ".setClientInfo(Properties properties)");
    this.spyLogger.println("properties = " + properties);
    this.spyLogger.enter();
    try {
      if ((this.realConnection instanceof PooledConnectionWrapper))
        ((PooledConnectionWrapper)this.realConnection).setClientInfo(properties);
      else
        ((BaseConnection)this.realConnection).setClientInfo(properties);
    }
    catch (Throwable t) {
      this.spyLogger.leave();
      throw clientInfoException(this.spyLogger.sqlException(t));
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  /**
   * Under the JDBC contract, the timeout is in seconds. The result is the driver's own check,
   * passed on unchanged.
   */
  public final boolean isValid(int timeout) throws SQLException {
    this.spyLogger.println("\n" + this + ".isValid(int timeout)");
    this.spyLogger.println("timeout = " + timeout);
    this.spyLogger.enter();
    boolean retVal;
    try {
      retVal = (this.realConnection instanceof PooledConnectionWrapper) ? ((PooledConnectionWrapper)this.realConnection).isValid(timeout) : ((BaseConnection)this.realConnection).isValid(timeout);
    }
    catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * Unlike createArray, this logs the elements as the array reference rather than element by
   * element, and the OK line does not show the returned Array.
   */
  public Array createArrayOf(String typeName, Object[] elements)
    throws SQLException
  {
    this.spyLogger.println("\n" + this + ".createArrayOf(String typeName, Object[] elements)");
    this.spyLogger.println("typeName = " + typeName);
    this.spyLogger.println("elements = " + elements);
    this.spyLogger.enter();
    Array retVal = null;
    try {
      if ((this.realConnection instanceof PooledConnectionWrapper))
        retVal = ((PooledConnectionWrapper)this.realConnection).createArrayOf(typeName, elements);
      else
        retVal = ((BaseConnection)this.realConnection).createArrayOf(typeName, elements);
    }
    catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
    return retVal;
  }

  /**
   * The new Blob is returned as the driver made it, with no wrapper. Only its creation is traced.
   */
  public Blob createBlob()
    throws SQLException
  {
    this.spyLogger.println("\n" + this + ".createBlob() ");
    this.spyLogger.enter();
    Blob retVal = null;
    try {
      retVal = (this.realConnection instanceof PooledConnectionWrapper) ? ((PooledConnectionWrapper)this.realConnection).createBlob() : ((BaseConnection)this.realConnection).createBlob();
    }
    catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
    return retVal;
  }

  /**
   * The Clob is returned without a wrapper, and the OK line shows it by its toString.
   */
  public Clob createClob() throws SQLException {
    this.spyLogger.println("\n" + this + ".createClob()");
    this.spyLogger.enter();
    Clob retVal = null;
    try {
      retVal = (this.realConnection instanceof PooledConnectionWrapper) ? ((PooledConnectionWrapper)this.realConnection).createClob() : ((BaseConnection)this.realConnection).createClob();
    }
    catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  // Logs the elements of the array, indented by three spaces per nesting level.
  private final void showObjectArrayContents(Object[] objectArray, int level) throws SQLException {
    // Level 0 gives no indent, and each level adds three spaces. The line under each index adds
    // three more, so a Struct at level 0 prints its marker at three spaces and its attributes'
    // index lines at three.
    char[] spaceArray = new char[level * 3];
    for (int i = 0; i < level * 3; i++) {
      spaceArray[i] = ' ';
    }
    String spaces = new String(spaceArray);
    // A null array, at top level or nested, prints a single null line at the current indent.
    if (objectArray == null) {
      this.spyLogger.println(spaces + "null");
      return;
    }
    for (int i = 0; i < objectArray.length; i++) {
      Object obj = objectArray[i];
      this.spyLogger.println(spaces + "[" + i + "]:");
      if (obj == null) {
        this.spyLogger.println(spaces + "   null");
      } else if ((obj instanceof Struct)) {
        this.spyLogger.println(spaces + "   Object implements java.sql.Struct");
        // Each nested Struct or Array recurses one level deeper, adding one call frame and three
        // spaces of indent.
        showObjectArrayContents(((Struct)obj).getAttributes(), level + 1);
      } else if ((obj instanceof Array)) {
        this.spyLogger.println(spaces + "   Object implements java.sql.Array");
        // getArray's result is cast to Object[], and its elements are shown one level deeper in
        // the same way as the top-level ones.
        showObjectArrayContents((Object[])((Array)obj).getArray(), level + 1);
      } else if ((obj instanceof Clob)) {
        Clob clob = (Clob)obj;
        // JDBC positions start at 1, so the whole value is read from position 1 for its full
        // length, cast to int. The text itself is logged, so a large Clob gives a long line.
        String clobString = clob.getSubString(1L, (int)clob.length());
        this.spyLogger.println(spaces + "   " + clobString);
      } else if ((obj instanceof Blob)) {
        Blob blob = (Blob)obj;
        byte[] blobBytes = blob.getBytes(1L, (int)blob.length());
        // Blob content is logged as the hex text that UtilDataConversions.bytesToHex makes from
        // every byte read.
        String hexString = UtilDataConversions.bytesToHex(blobBytes, blobBytes.length);
        this.spyLogger.println(spaces + "   " + hexString);
      } else {
        // Any other object is shown as two lines: its class, for example class java.lang.String,
        // then its toString.
        this.spyLogger.println(spaces + "   " + obj.getClass());
        this.spyLogger.println(spaces + "   " + obj.toString());
      }
    }
  }

  /**
   * The attributes are dumped before enter(). Reading a nested Clob, Blob, Struct or Array for
   * that dump can itself throw SQLException before the driver is asked to build anything.
   */
  public Struct createStruct(String typeName, Object[] attributes)
    throws SQLException
  {
    this.spyLogger.println("\n" + this + ".createStruct(String typeName, Object[] attributes)");
    this.spyLogger.println("typeName = " + typeName);
    this.spyLogger.println("attributes:");
    showObjectArrayContents(attributes, 0);
    this.spyLogger.enter();
    Struct retVal = null;
    try {
      retVal = (this.realConnection instanceof PooledConnectionWrapper) ? ((PooledConnectionWrapper)this.realConnection).createStruct(typeName, attributes) : ((BaseConnection)this.realConnection).createStruct(typeName, attributes);
    }
    catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t); }
        this.spyLogger.leave();
     this.spyLogger.println("OK");
    return retVal; }

  /**
   * Mirrors createStruct for arrays. The elements are dumped in full before enter() and the driver
   * call.
   */
  public Array createArray(String typeName, Object[] elements) throws SQLException {
    this.spyLogger.println("\n" + this + ".createArray(String typeName, Object[] elements)");
    this.spyLogger.println("typeName = " + typeName);
    this.spyLogger.println("elements:");
    showObjectArrayContents(elements, 0);
    this.spyLogger.enter();
    Array retVal = null;
    try {
      retVal = (this.realConnection instanceof PooledConnectionWrapper) ? ((PooledConnectionWrapper)this.realConnection).createArray(typeName, elements) : ((BaseConnection)this.realConnection).createArray(typeName, elements);
    }
    catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t); }
        this.spyLogger.leave();
     this.spyLogger.println("OK");
    return retVal;
  }

  // SQLClientInfoException is what Connection.setClientInfo may throw: the driver's own passes
  // as it is, any other failure keeps its message, SQLState, code and cause.
  private static SQLClientInfoException clientInfoException(SQLException e)
  {
    if (e instanceof SQLClientInfoException)
      return (SQLClientInfoException) e;
    // null is passed for the failed-properties map, so callers get no per-property detail, only
    // the message, SQLState, code and cause.
    return new SQLClientInfoException(e.getMessage(), e.getSQLState(), e.getErrorCode(), null, e);
  }

  /**
   * Unlike the JDBC 4 methods above, this calls realConnection through the plain Connection
   * interface, so no cast is involved.
   */
  public NClob createNClob() throws SQLException {
    this.spyLogger.println("\n" + this + ".createNClob()");
    this.spyLogger.enter();
    NClob retVal;
    try {
      retVal = this.realConnection.createNClob();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * Also delegated through the plain interface. The SQLXML object is returned without a wrapper.
   */
  public SQLXML createSQLXML() throws SQLException {
    this.spyLogger.println("\n" + this + ".createSQLXML()");
    this.spyLogger.enter();
    SQLXML retVal;
    try {
      retVal = this.realConnection.createSQLXML();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * The standard JDBC abort, separate from abortConnection above. The executor is logged by its
   * toString.
   */
  public void abort(Executor executor) throws SQLException {
    this.spyLogger.println("\n" + this + ".abort(Executor executor)");
    this.spyLogger.println("executor = " + executor);
    this.spyLogger.enter();
    try {
      this.realConnection.abort(executor);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  /**
   * milliseconds is logged as given. Under the JDBC contract, 0 means no limit.
   */
  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
    this.spyLogger.println("\n" + this + ".setNetworkTimeout(Executor executor, int milliseconds)");
    this.spyLogger.println("executor = " + executor);
    this.spyLogger.println("milliseconds = " + milliseconds);
    this.spyLogger.enter();
    try {
      this.realConnection.setNetworkTimeout(executor, milliseconds);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  public int getNetworkTimeout() throws SQLException {
    this.spyLogger.println("\n" + this + ".getNetworkTimeout()");
    this.spyLogger.enter();
    int retVal;
    try {
      retVal = this.realConnection.getNetworkTimeout();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * The schema name is logged before the driver applies it, so a rejected name still appears in
   * the trace.
   */
  public void setSchema(String schema) throws SQLException {
    this.spyLogger.println("\n" + this + ".setSchema(String schema)");
    this.spyLogger.println("schema = " + schema);
    this.spyLogger.enter();
    try {
      this.realConnection.setSchema(schema);
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK");
  }

  public String getSchema() throws SQLException {
    this.spyLogger.println("\n" + this + ".getSchema()");
    this.spyLogger.enter();
    String retVal;
    try {
      retVal = this.realConnection.getSchema();
    } catch (Throwable t) {
      this.spyLogger.leave();
      throw this.spyLogger.sqlException(t);
    }
    this.spyLogger.leave();
    this.spyLogger.println("OK (" + retVal + ")");
    return retVal;
  }

  /**
   * Answers for this wrapper's own types, not for the driver's connection.
   */
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return WrapperHelper.isInstance(iface, this);
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // A null from WrapperHelper.castOrNull means no match and is reported as a SQLException naming
    // the requested class. The driver's connection is never consulted.
    Object obj = WrapperHelper.castOrNull(iface, this);
    if (obj == null)
      throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    return (T) obj;
  }
}
