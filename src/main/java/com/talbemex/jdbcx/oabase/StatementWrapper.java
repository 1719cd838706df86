/*
 * Wraps a driver statement for a pooled connection and forwards each JDBC and ExtStatement call to
 * it, while the pooled connection sees every driver error and gets the statement back on close.
 * Each forwarding method follows one pattern: call the delegate; map a NullPointerException to
 * closedException(), because a null delegate means the wrapper was closed or invalidated; pass any
 * SQLException to connection.handleError before rethrowing it. Result sets from executeQuery,
 * getResultSet and getGeneratedKeys go through DriverSupport.factory together with this wrapper
 * and the pooled connection. close() and invalidate() both clear the delegate, but only close()
 * closes the driver statement and unregisters the wrapper. Calls must follow initialize(), either
 * through the public constructor or after the package-private one.
 */
package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.extensions.ExtStatement;
import com.talbemex.jdbc.oabase.ImplStatement;
import com.talbemex.jdbc.oabase.BaseStatement;
import com.talbemex.jdbc.oabase.WrapperHelper;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This is a standard JDBC wrapper for all of the Statements.
 */
public class StatementWrapper implements
        java.sql.Statement, PooledObject, com.talbemex.jdbc.extensions.ExtStatement {
    /**
     * The driver statement that every call is forwarded to; null once close() or invalidate() has
     * run, and from then on most calls throw closedException(), while isClosed() reports true and
     * close() and cancel() do nothing.
     */
    protected java.sql.Statement delegate;
    /**
     * The pooled connection that owns this wrapper: its monitor guards close(), it receives every
     * SQLException through handleError, its error factory builds the closed-statement exception,
     * and getConnection() hands it out.
     */
    protected PooledConnectionWrapper connection;

    //------------------------------------------------------------------
    // from PooledObject
    public Object getObject() {
        // Returns the driver statement, or null after close() or invalidate().
        return delegate;
    }

    public void invalidate() {
        // Only drops the reference: the driver statement is neither closed nor unregistered, but
        // later calls on this wrapper behave as if it were closed.
        delegate = null;
    }
    //------------------------------------------------------------------

    StatementWrapper() {
    }

    public StatementWrapper(PooledConnectionWrapper connection, java.sql.Statement statement) {
        // Same as calling the package-private constructor and then initialize().
        initialize(connection, statement);
    }

    /**
     * Also lets an instance made by the package-private constructor be filled in later. The
     * statement is the driver's BaseStatement, or the proxy its statement cache hands out for a
     * pooled statement; the ExtStatement calls and getBaseConnection need the former.
     */
    public void initialize(PooledConnectionWrapper connection, java.sql.Statement statement) {
        // Replaces both fields, so a wrapper that was closed or invalidated can be pointed at a
        // new statement and used again.
        this.connection = connection;
        delegate = statement;
    }

    public java.sql.ResultSet executeQuery(java.lang.String sql)
            throws java.sql.SQLException {
        java.sql.ResultSet rs;
        try {
            // Any NullPointerException inside this try, including one thrown from inside the
            // delegate or the factory, is reported as a closed statement rather than passed on.
            rs = delegate.executeQuery(sql);
            // The caller never receives the driver's result set directly; it gets the factory's
            // wrapper, built with this statement and the pooled connection.
            rs = com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(this, rs, connection);
        } catch (NullPointerException npe) {
            // Turns the failed access to the null delegate into the driver's closed-statement
            // SQLException.
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            // The pooled connection sees the error first, then the same exception object goes on
            // to the caller unchanged.
            connection.handleError(sqle);
            throw sqle;
        }

        return rs;
    }

    public int executeUpdate(java.lang.String sql)
            throws java.sql.SQLException {
        int updates;
        try {
            // Same forwarding pattern as executeQuery, but the update count is returned unwrapped.
            updates = delegate.executeUpdate(sql);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
        return updates;
    }

    public boolean execute(java.lang.String sql)
            throws java.sql.SQLException {
        try {
            // Returns the delegate's flag as is; a following getResultSet() or getUpdateCount()
            // call goes through this wrapper again.
            return delegate.execute(sql);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void close() throws java.sql.SQLException {
        try {
            // Holding the connection's monitor makes the driver close, the unregistering and the
            // clearing of the delegate one step with respect to other code that locks the same
            // connection.
            synchronized (connection) {
                // If the delegate is already null this throws at once, so unregisterStatement is
                // not repeated on a second close().
                delegate.close();
                // deregister from connection
                connection.unregisterStatement(this);
                // Cleared last, so if delegate.close() throws an SQLException the wrapper keeps
                // its delegate and stays registered.
                delegate = null;
            }
        } catch (NullPointerException npe) {
            // ignore closing closed statements
        } catch (java.sql.SQLException sqle) {
            // A driver error on close still reaches the pooled connection and the caller.
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public int getMaxFieldSize()
            throws java.sql.SQLException {
        try {
            // Plain forwarder in the shared pattern; the getters and setters down to
            // getResultSetType only differ in the delegate method called.
            return delegate.getMaxFieldSize();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setMaxFieldSize(int i)
            throws java.sql.SQLException {
        try {
            delegate.setMaxFieldSize(i);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public int getMaxRows()
            throws java.sql.SQLException {
        try {
            return delegate.getMaxRows();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setMaxRows(int i)
            throws java.sql.SQLException {
        try {
            delegate.setMaxRows(i);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setEscapeProcessing(boolean b)
            throws java.sql.SQLException {
        try {
            delegate.setEscapeProcessing(b);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public int getQueryTimeout() throws java.sql.SQLException {
        try {
            return delegate.getQueryTimeout();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public void setQueryTimeout(int i)
            throws java.sql.SQLException {
        try {
            delegate.setQueryTimeout(i);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public void cancel() throws java.sql.SQLException {
        try {
            // Unlike the other calls, a null delegate is ignored here, so cancelling a closed or
            // invalidated statement is a no-op instead of an error.
            delegate.cancel();
        } catch (NullPointerException npe) {
            // ignore cancelling closed statements
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public java.sql.SQLWarning getWarnings()
            throws java.sql.SQLException {
        try {
            return delegate.getWarnings();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public void clearWarnings() throws java.sql.SQLException {
        try {
            delegate.clearWarnings();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public void setCursorName(java.lang.String s)
            throws java.sql.SQLException {
        try {
            delegate.setCursorName(s);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public java.sql.ResultSet getResultSet()
            throws java.sql.SQLException {
        try {
            // The driver may report no current result, for example after an update; that null is
            // returned as is.
            ResultSet rs = delegate.getResultSet();
            if (rs == null) {
                return null;
            }
            // Only a non-null result set is wrapped, so the factory never receives null from this
            // path.
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(this, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public int getUpdateCount()
            throws java.sql.SQLException {
        try {
            return delegate.getUpdateCount();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public boolean getMoreResults()
            throws java.sql.SQLException {
        try {
            return delegate.getMoreResults();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public void setFetchDirection(int i)
            throws java.sql.SQLException {
        try {
            delegate.setFetchDirection(i);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public int getFetchDirection()
            throws java.sql.SQLException {
        try {
            return delegate.getFetchDirection();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public void setFetchSize(int i)
            throws java.sql.SQLException {
        try {
            delegate.setFetchSize(i);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public int getFetchSize()
            throws java.sql.SQLException {
        try {
            return delegate.getFetchSize();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public int getResultSetConcurrency()
            throws java.sql.SQLException {

        try {
            return delegate.getResultSetConcurrency();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public int getResultSetType()
            throws java.sql.SQLException {
        try {
            return delegate.getResultSetType();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public void addBatch(java.lang.String sql)
            throws java.sql.SQLException {
        try {
            // Batch calls keep the shared pattern: after close(), addBatch, clearBatch and
            // executeBatch all throw closedException() instead of touching the driver.
            delegate.addBatch(sql);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public void clearBatch()
            throws java.sql.SQLException {
        try {
            delegate.clearBatch();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public int[] executeBatch()
            throws java.sql.SQLException {
        try {
            return delegate.executeBatch();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public java.sql.Connection getConnection()
            throws java.sql.SQLException {
        try {
            // Returns the pooled connection wrapper, not the driver's connection, so callers stay
            // behind the pool.
            return connection;
        } catch (NullPointerException npe) {
            throw closedException();
        }
    }

    /**
     * The code 6009 is looked up in the owning connection's error factory; this needs connection
     * to be set, which initialize() does.
     */
    protected java.sql.SQLException closedException() {
        return connection.errorFactory.createException(6009);
    }

    public boolean getMoreResults(int i)
            throws java.sql.SQLException {
        try {
            return delegate.getMoreResults(i);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public java.sql.ResultSet getGeneratedKeys()
            throws java.sql.SQLException {
        try {
            // Unlike getResultSet(), there is no null check here, so whatever the driver returns
            // is handed to the factory.
            ResultSet rs = delegate.getGeneratedKeys();
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(this, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public int executeUpdate(java.lang.String sql, int flag)
            throws java.sql.SQLException {
        try {
            // The overloads taking a flag, column indexes or column names pass their extra
            // argument through unchanged.
            return delegate.executeUpdate(sql, flag);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public int executeUpdate(java.lang.String sql,
                             int[] columnIndexes)
            throws java.sql.SQLException {
        try {
            return delegate.executeUpdate(sql, columnIndexes);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public int executeUpdate(java.lang.String sql,
                             java.lang.String[] columnNames)
            throws java.sql.SQLException {
        try {
            return delegate.executeUpdate(sql, columnNames);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public boolean execute(java.lang.String sql, int flag)
            throws java.sql.SQLException {
        try {
            return delegate.execute(sql, flag);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public boolean execute(java.lang.String sql, int[] columnIndexes)
            throws java.sql.SQLException {
        try {
            return delegate.execute(sql, columnIndexes);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public boolean execute(java.lang.String sql, java.lang.String[] columnNames)
            throws java.sql.SQLException {
        try {
            return delegate.execute(sql, columnNames);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }


    public int getResultSetHoldability()
            throws java.sql.SQLException {
        try {
            return delegate.getResultSetHoldability();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setLongDataCacheSize(int longDataCacheSize) throws java.sql.SQLException {
        try {
            ((ExtStatement) delegate).setLongDataCacheSize(longDataCacheSize);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public int getLongDataCacheSize() throws java.sql.SQLException {
        try {
            // Same cast and error handling as setLongDataCacheSize.
            return ((ExtStatement) delegate).getLongDataCacheSize();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public boolean isClosed() throws java.sql.SQLException {
        try {
            // A null delegate counts as closed, so this never throws for a statement closed
            // through this wrapper.
            return delegate.isClosed();
        } catch (NullPointerException npe) {
            // Returns instead of throwing, since asking whether a closed statement is closed is
            // valid.
            return true;
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setPoolable(boolean poolable) throws java.sql.SQLException {
        try {
            // Forwards the poolable hint to the delegate; this wrapper itself keeps no poolable
            // state.
            delegate.setPoolable(poolable);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public boolean isPoolable() throws java.sql.SQLException {
        try {
            return delegate.isPoolable();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public ImplStatement getBaseConnection() {
        // Has no try block: a null delegate gives a NullPointerException and a delegate that is
        // not a BaseStatement gives a ClassCastException, both passed straight to the caller.
        return ((BaseStatement) delegate).getImplStatement();
    }

    public void closeOnCompletion()
            throws java.sql.SQLException {
        try {
            // Forwarded like the others; the driver decides when to close, and that close does not
            // go through this wrapper's close().
            delegate.closeOnCompletion();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public boolean isCloseOnCompletion()
            throws java.sql.SQLException {
        try {
            return delegate.isCloseOnCompletion();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    //implementation of JDBC 4 wrapper
    @Override
    public boolean isWrapperFor(Class<?> iface) {
        // Checks this wrapper against the requested interface, not the delegate.
        return WrapperHelper.isInstance(iface, this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // WrapperHelper decides, for this wrapper, whether it can be returned as the requested
        // type; null means it cannot.
        Object obj = WrapperHelper.castOrNull(iface, this);
        if (obj != null)
            return (T) obj;
        // Thrown for any type the helper rejects, with the type's canonical name in the message.
        throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    }
}
