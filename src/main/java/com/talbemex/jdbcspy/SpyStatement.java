/*
 * Forwards each JDBC Statement call to a driver statement while tracing it in a SpyLogger. The
 * object is usable only after initialize() has stored the delegate, the logger and the spy
 * connection, either from the three-argument constructor or from a subclass's own setup. The
 * connection and logger are both handed on to every result-set wrapper built here, so one logger
 * carries the whole chain from connection to rows. The prefix of every line comes from toString()
 * and holds a number drawn from one static counter shared by all instances.
 */
package com.talbemex.jdbcspy;

import com.talbemex.jdbc.oabase.WrapperHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Logging proxy for a Statement. Every call writes the method name and each argument, runs the
 * delegate call between logger.enter() and logger.leave(), then writes "OK" with any result. Any
 * Throwable from the delegate is passed through logger.sqlException and rethrown from that call.
 * Result sets are handed out wrapped, so their calls are logged through the same logger.
 */
public class SpyStatement implements Statement {

    /**
     * The wrapped statement. SpyPreparedStatement hides it with a PreparedStatement field of the
     * same name and sets both in its initialize().
     */
    protected Statement statement;
    /**
     * Passed on to every wrapped result set, so their lines land in the same log as this
     * statement's.
     */
    protected SpyLogger logger;
    /**
     * The spy connection that created the statement; getConnection() returns it.
     */
    protected SpyConnection connection;
    /**
     * Drawn from instanceCount in initialize(); three statements initialized in turn print as
     * Statement[1], Statement[2] and Statement[3].
     */
    private int instanceNumber;
    /**
     * Shared by all instances and only ever incremented.
     */
    private static int instanceCount = 0;

    /**
     * Leaves every field null. initialize() must run before any other method.
     */
    public SpyStatement() {
    }

    /**
     * Goes through initialize() so both construction routes set the same fields in the same way.
     */
    public SpyStatement(Statement statement, SpyLogger spyLogger, SpyConnection spyConnection) {
        initialize(statement, spyLogger, spyConnection);
    }

    /**
     * Re-running this on a live object replaces the delegate, logger and connection and draws a
     * new number, so later log lines carry the new number.
     */
    public void initialize(Statement s, SpyLogger spy, SpyConnection conn) {
        statement = s;
        logger = spy;
        connection = conn;
        instanceNumber = ++instanceCount;
    }

    public final ResultSet executeQuery(String sql) throws SQLException {
        logger.println("\n" + this + ".executeQuery(String sql)");
        // The SQL text is written before execution, so a statement that fails or stalls in the
        // driver is already in the log.
        logger.println("sql = " + sql);
        ResultSet retVal;
        logger.enter();
        try {
            // Only the driver call sits in the try; logger calls before and after it are not
            // caught here.
            retVal = statement.executeQuery(sql);
        } catch (Throwable t) {
            logger.leave();
            // leave() runs first so enter and leave stay paired when the driver fails. Catching
            // Throwable sends runtime exceptions and errors through logger.sqlException too, and
            // the method throws what that call returns.
            throw logger.sqlException(t);
        }
        logger.leave();
        // A null from the driver is neither wrapped nor rejected; it is logged as OK (null) and
        // returned. Wrapping comes after leave(), so work done while building the wrapper falls
        // outside the traced call.
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(this, retVal, logger, connection);
        }
        // Logs the wrapper's own string form, matching the object the caller goes on to use rather
        // than the driver's result set.
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final int executeUpdate(String sql) throws SQLException {
        logger.println("\n" + this + ".executeUpdate(String sql)");
        logger.println("sql = " + sql);
        int retVal;
        logger.enter();
        try {
            // executeUpdate yields only a count, so nothing here reaches classCreator.
            retVal = statement.executeUpdate(sql);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // An update count of 5 logs OK (5).
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void close() throws SQLException {
        logger.println("\n" + this + ".close()");
        logger.enter();
        try {
            // The call is only forwarded. This wrapper keeps its references and no closed flag, so
            // later calls still reach the delegate and are logged.
            statement.close();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final int getMaxFieldSize() throws SQLException {
        logger.println("\n" + this + ".getMaxFieldSize()");
        int retVal;
        logger.enter();
        try {
            retVal = statement.getMaxFieldSize();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setMaxFieldSize(int max) throws SQLException {
        logger.println("\n" + this + ".setMaxFieldSize(int max)");
        logger.println("max = " + max);
        logger.enter();
        try {
            // The value passes through unchanged; any rejection comes from the delegate and takes
            // the catch path.
            statement.setMaxFieldSize(max);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final int getMaxRows() throws SQLException {
        logger.println("\n" + this + ".getMaxRows()");
        int retVal;
        logger.enter();
        try {
            retVal = statement.getMaxRows();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setMaxRows(int max) throws SQLException {
        logger.println("\n" + this + ".setMaxRows(int max)");
        logger.println("max = " + max);
        logger.enter();
        try {
            statement.setMaxRows(max);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final void setEscapeProcessing(boolean enable) throws SQLException {
        logger.println("\n" + this + ".setEscapeProcessing(boolean enable)");
        logger.println("enable = " + enable);
        logger.enter();
        try {
            statement.setEscapeProcessing(enable);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final int getQueryTimeout() throws SQLException {
        logger.println("\n" + this + ".getQueryTimeout()");
        int retVal;
        logger.enter();
        try {
            retVal = statement.getQueryTimeout();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setQueryTimeout(int seconds) throws SQLException {
        logger.println("\n" + this + ".setQueryTimeout(int seconds)");
        logger.println("seconds = " + seconds);
        logger.enter();
        try {
            statement.setQueryTimeout(seconds);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final void cancel() throws SQLException {
        logger.println("\n" + this + ".cancel()");
        logger.enter();
        try {
            statement.cancel();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final SQLWarning getWarnings() throws SQLException {
        logger.println("\n" + this + ".getWarnings()");
        SQLWarning retVal;
        logger.enter();
        try {
            retVal = statement.getWarnings();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // The warning chain is written by printSqlWarning instead of being concatenated into the
        // OK line, which here carries no value. A null chain is passed to it all the same.
        logger.printSqlWarning(retVal);
        logger.println("OK");
        return retVal;
    }

    public final void clearWarnings() throws SQLException {
        logger.println("\n" + this + ".clearWarnings()");
        logger.enter();
        try {
            statement.clearWarnings();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final void setCursorName(String name) throws SQLException {
        logger.println("\n" + this + ".setCursorName(String name)");
        logger.println("name = " + name);
        logger.enter();
        try {
            // A null name is logged as name = null and still passed on; the delegate decides
            // whether it is accepted.
            statement.setCursorName(name);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final boolean execute(String sql) throws SQLException {
        logger.println("\n" + this + ".execute(String sql)");
        logger.println("sql = " + sql);
        boolean retVal;
        logger.enter();
        try {
            // Only the boolean is logged. Result sets from this execution reach the caller wrapped
            // only when fetched through getResultSet() or getGeneratedKeys().
            retVal = statement.execute(sql);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final ResultSet getResultSet() throws SQLException {
        logger.println("\n" + this + ".getResultSet()");
        ResultSet retVal;
        logger.enter();
        try {
            retVal = statement.getResultSet();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // Each call hands the driver's current result set to createResultSet again, so two calls
        // in a row both go through the factory.
        if (retVal != null) {
            retVal = SpyClassUtility.classCreator.createResultSet(this, retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final int getUpdateCount() throws SQLException {
        logger.println("\n" + this + ".getUpdateCount()");
        int retVal;
        logger.enter();
        try {
            retVal = statement.getUpdateCount();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final boolean getMoreResults() throws SQLException {
        logger.println("\n" + this + ".getMoreResults()");
        boolean retVal;
        logger.enter();
        try {
            retVal = statement.getMoreResults();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // The move to the next result happens in the delegate. The caller must then call
        // getResultSet() or getUpdateCount() to see it, and each of those is logged as its own
        // call.
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setFetchDirection(int direction) throws SQLException {
        logger.println("\n" + this + ".setFetchDirection(int direction)");
        // The direction is logged as the raw int the caller passed.
        logger.println("direction = " + direction);
        logger.enter();
        try {
            statement.setFetchDirection(direction);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final int getFetchDirection() throws SQLException {
        logger.println("\n" + this + ".getFetchDirection()");
        int retVal;
        logger.enter();
        try {
            retVal = statement.getFetchDirection();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setFetchSize(int rows) throws SQLException {
        logger.println("\n" + this + ".setFetchSize(int rows)");
        logger.println("rows = " + rows);
        logger.enter();
        try {
            // The size goes to the delegate unchanged. This wrapper keeps no copy, so
            // getFetchSize() asks the delegate again.
            statement.setFetchSize(rows);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final int getFetchSize() throws SQLException {
        logger.println("\n" + this + ".getFetchSize()");
        int retVal;
        logger.enter();
        try {
            retVal = statement.getFetchSize();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final int getResultSetConcurrency() throws SQLException {
        logger.println("\n" + this + ".getResultSetConcurrency()");
        int retVal;
        logger.enter();
        try {
            retVal = statement.getResultSetConcurrency();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final int getResultSetType() throws SQLException {
        logger.println("\n" + this + ".getResultSetType()");
        int retVal;
        logger.enter();
        try {
            retVal = statement.getResultSetType();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void addBatch(String sql) throws SQLException {
        logger.println("\n" + this + ".addBatch(String sql)");
        logger.println("sql = " + sql);
        logger.enter();
        try {
            // Each batched statement is logged as it is added, so the log holds the full text of a
            // batch even though executeBatch() prints only counts.
            statement.addBatch(sql);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final void clearBatch() throws SQLException {
        logger.println("\n" + this + ".clearBatch()");
        logger.enter();
        try {
            statement.clearBatch();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final int[] executeBatch() throws SQLException {
        logger.println("\n" + this + ".executeBatch()");
        int[] retVal;
        logger.enter();
        try {
            retVal = statement.executeBatch();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // The array goes through intArrayToString because concatenating an int[] directly would
        // print its type and hash, not the counts.
        logger.println("OK (" + logger.intArrayToString(retVal) + ")");
        return retVal;
    }

    public final boolean getMoreResults(int current) throws SQLException {
        logger.println("\n" + this + ".getMoreResults(int current)");
        // current is logged as the raw int the caller passed.
        logger.println("current = " + current);
        boolean retVal;
        logger.enter();
        try {
            retVal = statement.getMoreResults(current);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final ResultSet getGeneratedKeys() throws SQLException {
        logger.println("\n" + this + ".getGeneratedKeys()");
        ResultSet retVal;
        logger.enter();
        try {
            retVal = statement.getGeneratedKeys();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            // Generated keys go through the same factory as query results, so reads of key values
            // are traced under this logger too.
            retVal = SpyClassUtility.classCreator.createResultSet(this, retVal, logger, connection);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        logger.println("\n" + this + ".executeUpdate(String sql, int autoGeneratedKeys)");
        logger.println("sql = " + sql);
        logger.println("autoGeneratedKeys = " + autoGeneratedKeys);
        int retVal;
        logger.enter();
        try {
            retVal = statement.executeUpdate(sql, autoGeneratedKeys);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        logger.println("\n" + this + ".executeUpdate(String sql, int[] columnIndexes)");
        logger.println("sql = " + sql);
        // Logged through the logger's array helper for the same reason as in executeBatch().
        logger.println("columnIndexes = " + logger.intArrayToString(columnIndexes));
        int retVal;
        logger.enter();
        try {
            retVal = statement.executeUpdate(sql, columnIndexes);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final int executeUpdate(String sql, String[] columnNames) throws SQLException {
        logger.println("\n" + this + ".executeUpdate(String sql, String[] columnNames)");
        logger.println("sql = " + sql);
        logger.println("columnNames = " + logger.stringArrayToString(columnNames));
        int retVal;
        logger.enter();
        try {
            retVal = statement.executeUpdate(sql, columnNames);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        logger.println("\n" + this + ".execute(String sql, int autoGeneratedKeys)");
        logger.println("sql = " + sql);
        logger.println("autoGeneratedKeys = " + autoGeneratedKeys);
        boolean retVal;
        logger.enter();
        try {
            retVal = statement.execute(sql, autoGeneratedKeys);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final boolean execute(String sql, int[] columnIndexes) throws SQLException {
        logger.println("\n" + this + ".execute(String sql, int[] columnIndexes)");
        logger.println("sql = " + sql);
        logger.println("columnIndexes = " + logger.intArrayToString(columnIndexes));
        boolean retVal;
        logger.enter();
        try {
            retVal = statement.execute(sql, columnIndexes);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final boolean execute(String sql, String[] columnNames) throws SQLException {
        logger.println("\n" + this + ".execute(String sql, String[] columnNames)");
        logger.println("sql = " + sql);
        logger.println("columnNames = " + logger.stringArrayToString(columnNames));
        boolean retVal;
        logger.enter();
        try {
            retVal = statement.execute(sql, columnNames);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final int getResultSetHoldability() throws SQLException {
        logger.println("\n" + this + ".getResultSetHoldability()");
        int retVal;
        logger.enter();
        try {
            retVal = statement.getResultSetHoldability();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // The holdability code is logged as the int the delegate gave.
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final boolean isClosed() throws SQLException {
        logger.println("\n" + this + ".isClosed()");
        boolean retVal;
        logger.enter();
        try {
            // This reports the delegate's state only, since the wrapper keeps no closed flag of
            // its own.
            retVal = statement.isClosed();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void setPoolable(boolean poolable) throws SQLException {
        logger.println("\n" + this + ".setPoolable(boolean poolable)");
        logger.println("poolable = " + poolable);
        logger.enter();
        try {
            statement.setPoolable(poolable);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final boolean isPoolable() throws SQLException {
        logger.println("\n" + this + ".isPoolable()");
        boolean retVal;
        logger.enter();
        try {
            retVal = statement.isPoolable();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final void closeOnCompletion() throws SQLException {
        logger.println("\n" + this + ".closeOnCompletion()");
        logger.enter();
        try {
            // Forwarded as is; this wrapper takes no action of its own when its result sets
            // finish.
            statement.closeOnCompletion();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final boolean isCloseOnCompletion() throws SQLException {
        logger.println("\n" + this + ".isCloseOnCompletion()");
        boolean retVal;
        logger.enter();
        try {
            retVal = statement.isCloseOnCompletion();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The spy connection is returned, not the driver's, so calls made through it are logged too.
     */
    public final Connection getConnection() throws SQLException {
        logger.println("\n" + this + ".getConnection()");
        logger.enter();
        try {
            // The driver's connection is fetched and discarded. The call still runs, so a failure
            // from it is logged and thrown as in every other method, but the caller receives the
            // stored spy connection.
            statement.getConnection();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // Logs the spy connection's own string form. If initialize() was given a null connection,
        // null is logged and returned.
        logger.println("OK (" + connection + ")");
        return connection;
    }

    /**
     * Answers for this wrapper's own types, not for the delegate's.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperHelper.isInstance(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // castOrNull sees only this wrapper, so a request for the driver's own statement class
        // cannot be met here and ends in a SQLException naming that class. Nothing is logged on
        // this path.
        Object obj = WrapperHelper.castOrNull(iface, this);
        if (obj == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) obj;
    }

    @Override
    public String toString() {
        // Unlike the forwarding methods this is not final, so a subclass may replace the prefix;
        // before initialize() runs the number is 0.
        return "Statement[" + instanceNumber + "]";
    }
}
