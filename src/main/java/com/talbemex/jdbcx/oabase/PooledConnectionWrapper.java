/*
 * Presents a logical JDBC Connection on top of a BasePooledConnection, forwarding each call and
 * tracking the statement wrappers, result-set handles and metadata wrappers it hands out in three
 * registries. close gives the open statements and handles to the pooled connection's reset,
 * invalidates the metadata cache and then detaches by nulling the reference. After that, a call
 * hits a NullPointerException, which most methods turn into newClosedError, while isClosed,
 * isValid, getWarnings, the create methods for LOBs, arrays, structs and XML, and abort return
 * fallback values instead. SQLExceptions whose SQLState class is "08" go through handleError, so
 * the pooled connection learns of connection failures along with the open statements. initialize
 * must run before use, either through the public constructor or after the protected one.
 */
package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.extensions.SlExtensionInterface;
import com.talbemex.jdbc.extensions.ExtEmbeddedConnection;
import com.talbemex.jdbc.extensions.ExtConnection;
import com.talbemex.jdbc.extensions.ExtStatementPoolMonitor;
import com.talbemex.jdbc.oabase.ErrorMessages;
import com.talbemex.jdbc.oabase.DriverSupport;
import com.talbemex.jdbc.oabase.WrapperHelper;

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
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A wrapper for a controlled Connection to allow for reusing and clean logical connection disassociation
 * from the physical connection. Allows setting the underlying connection while avoiding unnecessary object
 * creation and gc.
 */
public class PooledConnectionWrapper implements Connection, ExtEmbeddedConnection,
    ExtConnection, SlExtensionInterface
{
  /**
   * The physical-side connection that every call forwards to. Null means this logical connection
   * is closed or was never initialized, and the NullPointerException raised by using it is how
   * each method detects that state.
   */
  protected BasePooledConnection pooledConnection;
  /**
   * Snapshot of the pooled connection's warnings taken at close, so getWarnings can still report
   * them after the wrapper is detached; clearWarnings on a detached wrapper drops it.
   */
  protected SQLWarning warnings;
  /**
   * Statement wrappers handed out by this connection. close passes them to reset, and handleError,
   * isClosed and isValid pass them to the pooled connection.
   */
  protected WeakObjectRegistry statements;
  /**
   * Result-set handles added through registerHandle; close passes them to reset together with the
   * statements.
   */
  protected WeakObjectRegistry handles;
  /**
   * Metadata wrappers looked up by the physical DatabaseMetaData they wrap, so getMetaData can
   * return an existing wrapper instead of building one per call.
   */
  protected WeakObjectRegistry metaDataCache;
  /**
   * Builds this driver's SQLExceptions from numeric codes; used for the closed-connection error
   * and for the abort notification.
   */
  ErrorMessages errorFactory;

  /**
   * Aborts the physical connection, then reports an exception with code 6112 to the pooled
   * connection through connectionErrorOccurred. There is no catch here, so a detached wrapper lets
   * the NullPointerException reach the caller, unlike abort(Executor).
   */
  public final void abortConnection() throws SQLException
  {
    pooledConnection.abortConnection();
    pooledConnection.connectionErrorOccurred(errorFactory.createException(6112));
  }

  /**
   * Returns this logical connection to its pooled connection and detaches from it. It is
   * synchronized with setAttribute and getAttribute, so neither can run while the reference is
   * being cleared. A second close fails at getWarnings with NullPointerException and throws the
   * closed error.
   */
  public synchronized void close() throws SQLException
  {
    try
    {
      // Warnings are captured before reset and clearWarnings run, so getWarnings after close still
      // reports what this session produced.
      warnings = pooledConnection.getWarnings();
      metaDataCache.invalidateAll();
      // Hands over the statements and handles still registered, so the pooled connection receives
      // whatever the caller left open.
      pooledConnection.reset(statements.getObjects(), handles.getObjects());
      pooledConnection.clearWarnings();
      // Detaching comes last. If reset or clearWarnings throws, the wrapper stays attached and the
      // error goes through handleError. Once the field is null, every later call takes its
      // NullPointerException path.
      pooledConnection = null;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * Leaves every field null. initialize must be called before any other method.
   */
  protected PooledConnectionWrapper()
  {
  }

  public PooledConnectionWrapper(BasePooledConnection pooledConnection, ErrorMessages errorFactory)
  {
    initialize(pooledConnection, errorFactory);
  }

  /**
   * Attaches this wrapper to a pooled connection and error factory and starts three empty
   * registries. A wrapper reused through initialize therefore carries no statements, handles or
   * metadata wrappers from its previous attachment.
   */
  public void initialize(BasePooledConnection pooledConnection, ErrorMessages err)
  {
    this.pooledConnection = pooledConnection;
    errorFactory = err;
    statements = new WeakObjectRegistry();
    handles = new WeakObjectRegistry();
    metaDataCache = new WeakObjectRegistry();
  }

  /**
   * Forwards connection-class failures to the pooled connection together with the statements now
   * open on this wrapper; the caller still rethrows the exception. For example, SQLState "08S01"
   * starts with '0' then '8' and is forwarded, while "42000" is not. A detached wrapper forwards
   * nothing.
   */
  public void handleError(SQLException sqle)
  {
    // SQLState class "08" signals a connection exception
    if (pooledConnection != null &&
        sqle.getSQLState().charAt(0) == '0' &&
        sqle.getSQLState().charAt(1) == '8')
    {
      LinkedList openStatements = statements.getObjects();
      pooledConnection.handleErrors(sqle, openStatements);
    }
  }

  /**
   * The physical statement is wrapped by the factory with this connection as its owner, and
   * registered before it is returned. That way close can reset it and handleError can report it,
   * and the caller never holds the physical statement. Every statement-creating method below
   * follows the same steps.
   */
  public Statement createStatement() throws SQLException
  {
    try
    {
      Statement stmt = pooledConnection.createStatement();
      StatementWrapper pooledStatement = DriverSupport.factory
          .newStatementWrapper(this, stmt);
      statements.register(pooledStatement);
      return pooledStatement;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * Prepared statements are wrapped through newPreparedWrapper but share the statements registry
   * with plain ones, so reset and error handling treat both kinds alike.
   */
  public PreparedStatement prepareStatement(String sql) throws SQLException
  {
    try
    {
      PreparedStatement stmt = pooledConnection.prepareStatement(sql);
      PreparedStatementWrapper pooledStatement = DriverSupport.factory
          .newPreparedWrapper(this, stmt);
      statements.register(pooledStatement);
      return pooledStatement;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }

  }

  /**
   * Callable statements are wrapped through newCallableWrapper and also go into the shared
   * statements registry.
   */
  public CallableStatement prepareCall(String sql) throws SQLException
  {
    try
    {
      CallableStatement stmt = pooledConnection.prepareCall(sql);
      WrappingCallableStatement pooledStatement = DriverSupport.factory
          .newCallableWrapper(this, stmt);
      statements.register(pooledStatement);
      return pooledStatement;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * Plain delegation. Like most methods below, it maps a detached wrapper to newClosedError and
   * sends an SQLException through handleError before rethrowing it unchanged.
   */
  public String nativeSQL(String sql) throws SQLException
  {
    try
    {
      return pooledConnection.nativeSQL(sql);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public void setAutoCommit(boolean autoCommit) throws SQLException
  {
    try
    {
      pooledConnection.setAutoCommit(autoCommit);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public boolean getAutoCommit() throws SQLException
  {
    try
    {
      return pooledConnection.getAutoCommit();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }

  }

  public void commit() throws SQLException
  {
    try
    {
      pooledConnection.commit();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public void rollback() throws SQLException
  {
    try
    {
      pooledConnection.rollback();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * Pushes the currently registered statements to the pooled connection before asking whether it
   * is closed. A detached wrapper answers true instead of throwing, since isClosed must stay
   * callable after close under the JDBC Connection contract.
   */
  public boolean isClosed() throws SQLException
  {
    try
    {
      pooledConnection.setOpenStatements(statements.getObjects());
      return pooledConnection.isClosed();
    }
    catch (NullPointerException npe)
    {
      return true;
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }

  }

  /**
   * Asks the pooled connection for its metadata object, then looks for a wrapper already
   * registered for that object. Only when none is found is a new wrapper built and cached. For
   * example, two calls that receive the same physical DatabaseMetaData return the same wrapper.
   */
  public DatabaseMetaData getMetaData() throws SQLException
  {
    try
    {
      DatabaseMetaData realmeta = pooledConnection.getMetaData();
      // check wrapper cache
      BaseResource meta = (BaseResource) metaDataCache
          .findByObject(realmeta);
      if (meta == null)
      {
        meta = DriverSupport.factory.newMetaDataWrapper(
            realmeta, this);
        metaDataCache.register(meta);
      }
      return meta;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public void setReadOnly(boolean readOnly) throws SQLException
  {
    try
    {
      pooledConnection.setReadOnly(readOnly);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }

  }

  public boolean isReadOnly() throws SQLException
  {
    try
    {
      return pooledConnection.isReadOnly();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public void setCatalog(String catalog) throws SQLException
  {
    try
    {
      pooledConnection.setCatalog(catalog);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public String getCatalog() throws SQLException
  {
    try
    {
      return pooledConnection.getCatalog();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }

  }

  public void setTransactionIsolation(int level) throws SQLException
  {
    try
    {
      pooledConnection.setTransactionIsolation(level);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public int getTransactionIsolation() throws SQLException
  {
    try
    {
      return pooledConnection.getTransactionIsolation();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * While attached, warnings come live from the pooled connection. Once detached, the snapshot
   * taken at close is returned, which may be null.
   */
  public SQLWarning getWarnings() throws SQLException
  {
    try
    {
      return pooledConnection.getWarnings();
    }
    catch (NullPointerException npe)
    {
      return warnings;
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * While attached, this clears the pooled connection's warnings. Once detached, it drops the
   * close-time snapshot, so a following getWarnings on the closed wrapper returns null.
   */
  public void clearWarnings() throws SQLException
  {
    try
    {
      pooledConnection.clearWarnings();
    }
    catch (NullPointerException npe)
    {
      warnings = null;
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * Same wrap-and-register steps as createStatement(), with the result set type and concurrency
   * passed through unchanged.
   */
  public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
  {
    try
    {
      Statement statement = pooledConnection.createStatement(resultSetType, resultSetConcurrency);
      StatementWrapper pooledStatement = DriverSupport.factory
          .newStatementWrapper(this, statement);
      statements.register(pooledStatement);
      return pooledStatement;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
  {
    try
    {
      PreparedStatement statement = pooledConnection.prepareStatement(sql, resultSetType, resultSetConcurrency);
      PreparedStatementWrapper pooledStatement = DriverSupport.factory
          .newPreparedWrapper(this, statement);
      statements.register(pooledStatement);
      return pooledStatement;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public CallableStatement prepareCall(String s, int i, int i1) throws SQLException
  {
    try
    {
      CallableStatement statement = pooledConnection.prepareCall(s, i, i1);
      WrappingCallableStatement pooledStatement = DriverSupport.factory
          .newCallableWrapper(this, statement);
      statements.register(pooledStatement);
      return pooledStatement;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public Map getTypeMap() throws SQLException
  {
    try
    {
      return pooledConnection.getTypeMap();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public void setTypeMap(Map map) throws SQLException
  {
    try
    {
      pooledConnection.setTypeMap(map);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }


  /**
   * Builds, but does not throw, the exception for calls on a detached wrapper, using error code
   * 6009; callers write throw newClosedError().
   */
  protected SQLException newClosedError()
  {
    return errorFactory.createException(6009);
  }

  public void setHoldability(int i) throws SQLException
  {
    try
    {
      pooledConnection.setHoldability(i);
    }
    catch (NullPointerException npe)
    {
      warnings = null;
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public int getHoldability() throws SQLException
  {
    try
    {
      return pooledConnection.getHoldability();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public Savepoint setSavepoint() throws SQLException
  {
    try
    {
      return pooledConnection.setSavepoint();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public Savepoint setSavepoint(String s) throws SQLException
  {
    try
    {
      return pooledConnection.setSavepoint(s);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public void rollback(Savepoint savepoint) throws SQLException
  {
    try
    {
      pooledConnection.rollback(savepoint);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public void releaseSavepoint(Savepoint savepoint) throws SQLException
  {
    try
    {
      pooledConnection.releaseSavepoint(savepoint);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * The three ints are passed through to the pooled connection unchanged; the result is wrapped
   * and registered like every other statement.
   */
  public Statement createStatement(int i, int i1, int i2)
      throws SQLException
  {
    try
    {
      Statement statement = pooledConnection.createStatement(i, i1, i2);
      StatementWrapper pooledStatement = DriverSupport.factory
          .newStatementWrapper(this, statement);
      statements.register(pooledStatement);
      return pooledStatement;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public PreparedStatement prepareStatement(String s, int i, int i1,
      int i2) throws SQLException
  {
    try
    {
      PreparedStatement statement = pooledConnection.prepareStatement(s, i, i1, i2);
      PreparedStatementWrapper pooledStatement = DriverSupport.factory
          .newPreparedWrapper(this, statement);
      statements.register(pooledStatement);
      return pooledStatement;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public CallableStatement prepareCall(String s, int i, int i1, int i2)
      throws SQLException
  {
    try
    {
      CallableStatement statement = pooledConnection.prepareCall(s, i, i1, i2);
      WrappingCallableStatement pooledStatement = DriverSupport.factory
          .newCallableWrapper(this, statement);
      statements.register(pooledStatement);
      return pooledStatement;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * Each prepareStatement overload differs only in what it passes to the pooled connection; the
   * wrapping and registration are identical.
   */
  public PreparedStatement prepareStatement(String s, int i) throws SQLException
  {
    try
    {
      PreparedStatement statement = pooledConnection
          .prepareStatement(s, i);
      PreparedStatementWrapper pooledStatement = DriverSupport.factory
          .newPreparedWrapper(this, statement);
      statements.register(pooledStatement);
      return pooledStatement;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public PreparedStatement prepareStatement(String s, int[] ints) throws SQLException
  {
    try
    {
      PreparedStatement statement = pooledConnection.prepareStatement(s, ints);
      PreparedStatementWrapper pooledStatement = DriverSupport.factory
          .newPreparedWrapper(this, statement);
      statements.register(pooledStatement);
      return pooledStatement;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public PreparedStatement prepareStatement(String s, String[] strings) throws SQLException
  {
    try
    {
      PreparedStatement statement = pooledConnection.prepareStatement(s, strings);
      PreparedStatementWrapper pooledStatement = DriverSupport.factory
          .newPreparedWrapper(this, statement);
      statements.register(pooledStatement);
      return pooledStatement;
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * Only the detached case is translated here. An SQLException from the pooled connection
   * propagates without passing through handleError, and setOemId and setApplicationId behave the
   * same way.
   */
  public boolean unlock(String s) throws SQLException
  {
    try
    {
      return pooledConnection.unlock(s);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
  }

  /**
   * A detached wrapper maps to the closed error; an SQLException is rethrown as-is without
   * handleError, and getClientInfo() does the same.
   */
  public String getClientInfo(String name) throws SQLException
  {
    try
    {
      return pooledConnection.getClientInfo(name);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      throw sqle;
    }
  }

  public Properties getClientInfo() throws SQLException
  {
    try
    {
      return pooledConnection.getClientInfo();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      throw sqle;
    }
  }

  /**
   * Narrows both setClientInfo variants to SQLClientInfoException, the type java.sql.Connection
   * declares.
   */
  @Override
  public void setClientInfo(Properties properties) throws SQLClientInfoException
  {
    try
    {
      pooledConnection.setClientInfo(properties);
    }
    catch (SQLException e)
    {
      throw new SQLClientInfoException();
    }
  }


  @Override
  public void setClientInfo(String name, String value) throws SQLClientInfoException
  {
    try
    {
      pooledConnection.setClientInfo(name, value);
    }
    catch (SQLException e)
    {
      throw new SQLClientInfoException();
    }
  }

  /**
   * Synchronized like close, so an attribute change cannot interleave with close detaching this
   * wrapper; getAttribute shares the same monitor.
   */
  public synchronized void setAttribute(String key, Object value) throws SQLException
  {
    try
    {
      pooledConnection.setAttribute(key, value);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public synchronized Object getAttribute(String key) throws SQLException
  {
    try
    {
      return pooledConnection.getAttribute(key);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public void setOemId(String id) throws SQLException
  {
    try
    {
      pooledConnection.setOemId(id);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
  }

  public void setApplicationId(String applicationId) throws SQLException
  {
    try
    {
      pooledConnection.setApplicationId(applicationId);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
  }

  public void setClientApplicationName(String name) throws SQLException
  {
    try
    {
      pooledConnection.setClientApplicationName(name);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public String getClientApplicationName() throws SQLException
  {
    try
    {
      return pooledConnection.getClientApplicationName();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public void setClientHostName(String name) throws SQLException
  {
    try
    {
      pooledConnection.setClientHostName(name);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public String getClientHostName() throws SQLException
  {
    try
    {
      return pooledConnection.getClientHostName();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public void setClientUser(String name) throws SQLException
  {
    try
    {
      pooledConnection.setClientUser(name);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public String getClientUser() throws SQLException
  {
    try
    {
      return pooledConnection.getClientUser();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public void setClientAccountingInfo(String s) throws SQLException
  {
    try
    {
      pooledConnection.setClientAccountingInfo(s);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public String getClientAccountingInfo() throws SQLException
  {
    try
    {
      return pooledConnection.getClientAccountingInfo();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * Checks the SQLState class "08" inline and reports it through connectionErrorOccurred rather
   * than handleError, so this path does not hand over the open statements. getClientProgramID does
   * the same.
   */
  public void setClientProgramID(String s) throws SQLException
  {
    try
    {
      pooledConnection.setClientProgramID(s);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      if (pooledConnection != null &&
          sqle.getSQLState().charAt(0) == '0' &&
          sqle.getSQLState().charAt(1) == '8')
        pooledConnection.connectionErrorOccurred(sqle);
      throw sqle;
    }
  }

  public String getClientProgramID() throws SQLException
  {
    try
    {
      return pooledConnection.getClientProgramID();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      if (pooledConnection != null &&
          sqle.getSQLState().charAt(0) == '0' &&
          sqle.getSQLState().charAt(1) == '8')
        pooledConnection.connectionErrorOccurred(sqle);
      throw sqle;
    }
  }

  public boolean supportsReauthentication() throws SQLException
  {
    try
    {
      return pooledConnection.supportsReauthentication();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public ExtStatementPoolMonitor getStatementPoolMonitor() throws SQLException
  {
    return pooledConnection.getStatementPoolMonitor();
  }


  /**
   * Like isClosed, this first pushes the registered statements to the pooled connection and passes
   * the timeout through unchanged. A detached wrapper reports false instead of throwing, as
   * isValid must for a closed connection.
   */
  public boolean isValid(int i) throws SQLException
  {
    try
    {
      pooledConnection.setOpenStatements(statements.getObjects());
      return pooledConnection.isValid(i);
    }
    catch (NullPointerException npe)
    {
      return false;
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * Package-private hooks for the wrappers this connection creates. A handle registered here is
   * later passed to reset by close.
   */
  final void registerHandle(ResultSetHandle rsh)
  {
    handles.register(rsh);
  }

  /**
   * Marks the handle registry stale in one call rather than unregistering handles one by one.
   */
  final void clearHandles()
  {
    handles.markStale();
  }

  /**
   * Marks the cached metadata wrappers stale without detaching this connection, whereas close
   * calls invalidateAll on the same cache.
   */
  final void clearMetaData()
  {
    metaDataCache.markStale();
  }

  /**
   * After removal, the statement is no longer passed to reset, handleError, isClosed or isValid.
   */
  final void unregisterStatement(StatementWrapper sw)
  {
    statements.unregister(sw);
  }

  /**
   * After removal, the handle is no longer passed to reset at close.
   */
  final void unregisterHandle(ResultSetHandle rsh)
  {
    handles.unregister(rsh);
  }

  /**
   * Unlike most methods, a detached wrapper yields null here instead of the closed error.
   * createBlob, createClob, createStruct, createArray, createNClob and createSQLXML behave the
   * same way.
   */
  public Array createArrayOf(String s, Object[] objects) throws SQLException
  {
    try
    {
      return pooledConnection.createArrayOf(s, objects);
    }
    catch (NullPointerException e)
    {
      return null;
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public Blob createBlob() throws SQLException
  {
    try
    {
      return pooledConnection.createBlob();
    }
    catch (NullPointerException e)
    {
      return null;
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }

  }

  public Clob createClob() throws SQLException
  {
    try
    {
      return pooledConnection.createClob();
    }
    catch (NullPointerException e)
    {
      return null;
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public Struct createStruct(String s, Object[] objects) throws SQLException
  {
    try
    {
      return pooledConnection.createStruct(s, objects);
    }
    catch (NullPointerException npe)
    {
      return null;
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public Array createArray(String typeName, Object[] elements)
      throws SQLException
  {
    try
    {
      return pooledConnection.createArray(typeName, elements);
    }
    catch (NullPointerException npe)
    {
      return null;
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * Aborts the physical connection, as abortConnection() does, and reports error 6112 to the
   * pooled connection's listeners. On a detached wrapper it does nothing.
   */
  public void abort(Executor executor) throws SQLException
  {
    try
    {
      pooledConnection.abort(executor);
      // The notification is sent only after the pooled connection's abort call returns, and it
      // uses the same code 6112 as abortConnection.
      pooledConnection.connectionErrorOccurred(errorFactory.createException(6112));
    }
    catch (NullPointerException npe)
    {
      // aborting a closed connection is a no-op
    }
  }

  /**
   * The executor and the timeout in milliseconds are passed to the pooled connection unchanged;
   * getNetworkTimeout reads the value back from it.
   */
  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
  {
    try
    {
      pooledConnection.setNetworkTimeout(executor, milliseconds);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public int getNetworkTimeout() throws SQLException
  {
    try
    {
      return pooledConnection.getNetworkTimeout();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public void setSchema(String schema) throws SQLException
  {
    try
    {
      pooledConnection.setSchema(schema);
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public String getSchema() throws SQLException
  {
    try
    {
      return pooledConnection.getSchema();
    }
    catch (NullPointerException npe)
    {
      throw newClosedError();
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public NClob createNClob() throws SQLException
  {
    try
    {
      return pooledConnection.createNClob();
    }
    catch (NullPointerException e)
    {
      return null;
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  public SQLXML createSQLXML() throws SQLException
  {
    try
    {
      return pooledConnection.createSQLXML();
    }
    catch (NullPointerException e)
    {
      return null;
    }
    catch (SQLException sqle)
    {
      handleError(sqle);
      throw sqle;
    }
  }

  /**
   * Answers for this wrapper's own types, not for the physical connection's.
   */
  public boolean isWrapperFor(Class<?> iface) throws SQLException
  {
    return WrapperHelper.isInstance(iface, this);
  }

  /**
   * Resolves against this wrapper through WrapperHelper, the helper isWrapperFor also uses. A null
   * result becomes an SQLException naming the requested class; for example, a request for
   * java.sql.Statement that yields null gives "Cannot unwrap object to class java.sql.Statement".
   */
  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    Object obj = WrapperHelper.castOrNull(iface, this);
    if (obj == null)
      throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    return (T) obj;
  }

}
