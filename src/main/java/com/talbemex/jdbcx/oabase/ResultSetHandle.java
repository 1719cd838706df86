/*
 * Wraps a driver ResultSet so that every call made through a pooled logical connection is
 * forwarded to it, while the pool keeps control of when the underlying object is released.
 * initialize stores the statement wrapper, the connection wrapper and the driver result set, then
 * registers the handle with the connection. close closes the driver object, unregisters the handle
 * and drops the reference under the connection's lock, while invalidate only drops the reference.
 * Every other method follows one pattern: call the delegate, turn a NullPointerException into the
 * connection's error 6009, and pass any driver SQLException to connection.handleError before
 * rethrowing the same object. After setup, the delegate field is the only state that changes.
 */
package com.talbemex.jdbcx.oabase;

import com.talbemex.jdbc.oabase.WrapperHelper;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Map;

/**
 * This is a standard JDBC wrapper for the ResultSets handed out through a pooled connection. It
 * registers itself with the connection wrapper, so closing the logical connection closes it, and
 * getStatement() returns the statement wrapper rather than the driver's statement.
 */
public class ResultSetHandle implements ResultSet, PooledObject {
    /**
     * Null once the result set is closed or invalidated. Every forwarding method relies on the
     * resulting NullPointerException to report the closed state.
     */
    protected ResultSet delegate;
    /**
     * The wrapper of the statement that produced the result set; null for a metadata result set.
     */
    protected StatementWrapper statement;
    /**
     * Connection wrapper this handle is registered with. It builds the closed-state error,
     * receives every driver SQLException through handleError, and is the monitor that close locks.
     * It must be non-null from initialize on, because even the error paths dereference it.
     */
    protected PooledConnectionWrapper connection;

    //------------------------------------------------------------------
    // from PooledObject
    public Object getObject() {
        return delegate;
    }

    /**
     * Detaches the handle from its driver result set without closing that object and without
     * calling unregisterHandle. Afterwards the forwarding methods fail with error 6009 and
     * isClosed answers true. A later close does nothing, because delegate.close() throws before
     * the unregister step is reached.
     */
    public void invalidate() {
        delegate = null;
    }
    //------------------------------------------------------------------

    public ResultSetHandle(StatementWrapper statement, ResultSet rs, PooledConnectionWrapper connection) {
        initialize(statement, rs, connection);
    }

    /**
     * Public, so an existing handle can be pointed at another result set. Each call overwrites all
     * three fields and calls registerHandle again; whether a repeated registration of the same
     * handle is collapsed depends on registerHandle.
     */
    public void initialize(StatementWrapper statement, ResultSet rs, PooledConnectionWrapper connection) {
        this.statement = statement;
        this.connection = connection;
        delegate = rs;
        // Registration comes after the fields are assigned, so the connection receives a handle
        // whose delegate and statement are already set.
        connection.registerHandle(this);
    }

    /**
     * Builds error 6009 from the connection's error factory, as StatementWrapper does.
     */
    protected SQLException closedException() {
        // The exception is only built here; callers throw it themselves. It never goes through
        // handleError, so a call on a closed handle is not reported to the connection as a driver
        // error.
        return connection.errorFactory.createException(6009);
    }

    /**
     * Closing twice is harmless: the second call hits a null delegate.
     */
    public void close() throws SQLException {
        // The driver object is closed before unregisterHandle. If the driver's close throws, the
        // last two steps are skipped: the handle stays registered with a non-null delegate, the
        // error goes to handleError and is rethrown, and close can be called again.
        try {
            // Holding the connection's monitor makes close, unregister and clearing one step with
            // respect to any other code that synchronizes on the same connection object.
            synchronized (connection) {
                delegate.close();
                connection.unregisterHandle(this);
                // Cleared last, so the next forwarding call or a repeated close takes the
                // NullPointerException path.
                delegate = null;
            }
        } catch (NullPointerException npe) {
            // ignore closing closed result sets
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Unlike the other forwarders, a null delegate answers true instead of raising error 6009.
     * After invalidate, the handle therefore reports itself closed even though the driver object
     * was never closed by this class.
     */
    public boolean isClosed() throws SQLException {
        try {
            return delegate.isClosed();
        } catch (NullPointerException npe) {
            return true;
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The statement wrapper is handed out, never the driver's statement; a metadata result set
     * answers null.
     */
    public Statement getStatement() throws SQLException {
        try {
            // The driver's statement is fetched and discarded only so that a closed handle fails
            // with error 6009 and a driver failure reaches handleError. Without this call, a
            // closed handle would still hand out the wrapper.
            delegate.getStatement();
            // Example: a handle initialized with a null statement wrapper returns null here while
            // open, and throws the 6009 error once closed.
            return statement;
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public boolean isWrapperFor(Class<?> iface) {
        // Tests the handle itself through WrapperHelper, not the delegate, so the driver's own
        // ResultSet class takes no part in the answer.
        return WrapperHelper.isInstance(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // The candidate comes from WrapperHelper.castOrNull applied to this handle rather than to
        // the delegate. A null answer becomes an SQLException naming the requested class, raised
        // directly without handleError.
        Object obj = WrapperHelper.castOrNull(iface, this);
        if (obj == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        // The cast to T is unchecked because of erasure; the type rests on what castOrNull
        // returned for iface.
        return (T) obj;
    }

    /**
     * Advances the driver cursor; the boolean is the driver's own and is false once the cursor
     * moves past the last row. A driver failure is reported to the connection before it
     * propagates.
     */
    public boolean next()
            throws java.sql.SQLException {
        try {
            return delegate.next();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Refers to the last column read through this same delegate, so it is meaningful only after
     * one of the getters below has read a column on the current row.
     */
    public boolean wasNull()
            throws java.sql.SQLException {
        try {
            return delegate.wasNull();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Column indexes are passed through unchanged and are therefore 1-based as in the driver.
     * Index 0 reaches the driver and fails there, and that error goes through handleError.
     */
    public String getString(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getString(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Primitive getters return whatever the driver gives for SQL NULL, false here. Call wasNull
     * afterwards to tell a NULL apart from a real false.
     */
    public boolean getBoolean(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getBoolean(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver's conversion decides the value; NULL and out-of-range handling happen there, not
     * in this wrapper.
     */
    public byte getByte(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getByte(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * No range check is added. A column value too large for a short is handled by the driver, and
     * any SQLException it raises passes through handleError.
     */
    public short getShort(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getShort(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The driver gives 0 for SQL NULL. On a closed handle nothing is returned at all: the 6009
     * error replaces any default value.
     */
    public int getInt(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getInt(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Straight forward of the 64-bit read, so no narrowing or widening happens in the wrapper.
     */
    public long getLong(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getLong(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The float comes from the driver's conversion; wasNull is the only way to separate NULL from
     * 0.0.
     */
    public float getFloat(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getFloat(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Same forwarding as getFloat, with the double produced by the driver.
     */
    public double getDouble(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getDouble(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The deprecated scale overload. The scale reaches the driver unchanged, so rounding to, for
     * example, 2 digits is done by the driver, not here.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale)
            throws java.sql.SQLException {
        try {
            return delegate.getBigDecimal(columnIndex, scale);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The array is the one the driver returns. The wrapper neither copies nor checks it, and a
     * NULL column gives null.
     */
    public byte[] getBytes(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getBytes(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Date conversion uses the driver's default rules; the Calendar overloads further down pass an
     * explicit calendar instead.
     */
    public java.sql.Date getDate(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getDate(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded without time zone handling of its own; see the Calendar overload for an explicit
     * zone.
     */
    public java.sql.Time getTime(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getTime(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The Timestamp object is the driver's own instance, returned as it is.
     */
    public java.sql.Timestamp getTimestamp(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getTimestamp(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The stream belongs to the driver and is returned unwrapped. Reading it later goes straight
     * to the driver object, outside this handle's closed check.
     */
    public java.io.InputStream getAsciiStream(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getAsciiStream(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The deprecated Unicode stream variant, forwarded like getAsciiStream, with the stream still
     * owned by the driver.
     */
    public java.io.InputStream getUnicodeStream(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getUnicodeStream(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Binary stream for the current row's column. Moving the cursor or closing the handle affects
     * it only through what the driver does.
     */
    public java.io.InputStream getBinaryStream(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getBinaryStream(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label lookups pass the string unchanged, so case rules and duplicate labels are resolved by
     * the driver. An unknown label fails there and goes through handleError.
     */
    public String getString(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getString(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getBoolean, with the same NULL-to-false result from the driver.
     */
    public boolean getBoolean(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getBoolean(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getByte; the label is resolved to a column by the driver on every call,
     * since the wrapper caches no indexes.
     */
    public byte getByte(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getByte(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getShort, with range handling left to the driver.
     */
    public short getShort(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getShort(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getInt; a closed handle raises 6009 before any label lookup can happen.
     */
    public int getInt(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getInt(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getLong, forwarded unchanged.
     */
    public long getLong(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getLong(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getFloat; check wasNull for NULL.
     */
    public float getFloat(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getFloat(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getDouble, converted by the driver.
     */
    public double getDouble(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getDouble(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Deprecated label-and-scale variant; both arguments go to the driver untouched.
     */
    public BigDecimal getBigDecimal(String columnLabel, int scale)
            throws java.sql.SQLException {
        try {
            return delegate.getBigDecimal(columnLabel, scale);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getBytes; the driver's array is returned without copying.
     */
    public byte[] getBytes(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getBytes(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getDate with the driver's default calendar.
     */
    public java.sql.Date getDate(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getDate(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getTime with the driver's default calendar.
     */
    public java.sql.Time getTime(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getTime(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getTimestamp with the driver's default calendar.
     */
    public java.sql.Timestamp getTimestamp(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getTimestamp(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getAsciiStream; the stream is not tracked by this handle.
     */
    public java.io.InputStream getAsciiStream(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getAsciiStream(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Deprecated label variant of getUnicodeStream, forwarded as is.
     */
    public java.io.InputStream getUnicodeStream(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getUnicodeStream(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getBinaryStream, with the stream owned by the driver.
     */
    public java.io.InputStream getBinaryStream(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getBinaryStream(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The warning chain is the driver's own, and null means there are none. On a closed handle,
     * error 6009 is thrown instead of returning null.
     */
    public SQLWarning getWarnings()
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

    /**
     * Clears warnings on the driver result set only. Warnings held by the statement or the
     * connection are untouched by this call.
     */
    public void clearWarnings()
            throws java.sql.SQLException {
        try {
            delegate.clearWarnings();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Cursor name as the driver reports it; the wrapper adds no naming of its own.
     */
    public String getCursorName()
            throws java.sql.SQLException {
        try {
            return delegate.getCursorName();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Metadata is returned as the driver's object, not wrapped, so it carries no link to this
     * handle or to the connection wrapper.
     */
    public ResultSetMetaData getMetaData()
            throws java.sql.SQLException {
        try {
            return delegate.getMetaData();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The Java type of the result follows the driver's default mapping for the column.
     */
    public Object getObject(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getObject(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getObject, with the driver's default type mapping.
     */
    public Object getObject(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getObject(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Maps a label to the 1-based index used by the int overloads here; for example, the first
     * column's label gives 1.
     */
    public int findColumn(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.findColumn(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Character stream owned by the driver, returned without wrapping.
     */
    public java.io.Reader getCharacterStream(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getCharacterStream(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of getCharacterStream, also returned as the driver's reader.
     */
    public java.io.Reader getCharacterStream(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getCharacterStream(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Unlike the scale overload, the value keeps the precision and scale the driver delivers.
     */
    public BigDecimal getBigDecimal(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getBigDecimal(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label version of the full-precision BigDecimal read.
     */
    public BigDecimal getBigDecimal(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getBigDecimal(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Position queries go straight to the driver; the wrapper keeps no cursor position of its own,
     * so an empty result gets whatever the driver answers.
     */
    public boolean isBeforeFirst()
            throws java.sql.SQLException {
        try {
            return delegate.isBeforeFirst();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * True after next has run past the last row, as reported by the driver.
     */
    public boolean isAfterLast()
            throws java.sql.SQLException {
        try {
            return delegate.isAfterLast();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Driver-reported check for the first row, with no position kept in the wrapper.
     */
    public boolean isFirst()
            throws java.sql.SQLException {
        try {
            return delegate.isFirst();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Driver-reported check for the last row; some drivers must read ahead to answer, and any
     * failure goes through handleError.
     */
    public boolean isLast()
            throws java.sql.SQLException {
        try {
            return delegate.isLast();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Scrolling calls need a scrollable driver result set. On a forward-only one, the driver's
     * SQLException is reported through handleError and rethrown.
     */
    public void beforeFirst()
            throws java.sql.SQLException {
        try {
            delegate.beforeFirst();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Moves the driver cursor past the last row; the same scrollability rule as beforeFirst
     * applies.
     */
    public void afterLast()
            throws java.sql.SQLException {
        try {
            delegate.afterLast();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returns false when there are no rows, as the driver decides; the wrapper does no row
     * counting.
     */
    public boolean first()
            throws java.sql.SQLException {
        try {
            return delegate.first();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Jumps to the last row on the driver side; false for an empty result.
     */
    public boolean last()
            throws java.sql.SQLException {
        try {
            return delegate.last();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Row numbers come from the driver and start at 1; 0 means there is no current row.
     */
    public int getRow()
            throws java.sql.SQLException {
        try {
            return delegate.getRow();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Example: absolute(1) moves to the first row and absolute(-1) to the last. The number is
     * passed through unchanged, negatives included.
     */
    public boolean absolute(int row)
            throws java.sql.SQLException {
        try {
            return delegate.absolute(row);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Example: relative(2) from row 3 lands on row 5, and relative(0) leaves the cursor where it
     * is. The offset goes to the driver unchanged.
     */
    public boolean relative(int rows)
            throws java.sql.SQLException {
        try {
            return delegate.relative(rows);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Backward move that needs a scrollable driver result set; false once before the first row.
     */
    public boolean previous()
            throws java.sql.SQLException {
        try {
            return delegate.previous();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The direction hint goes to the driver result set only; nothing is stored in the wrapper.
     */
    public void setFetchDirection(int direction)
            throws java.sql.SQLException {
        try {
            delegate.setFetchDirection(direction);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Read back from the driver, because the wrapper stores no fetch settings of its own.
     */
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

    /**
     * The row count is a hint for the driver. A value of 0 is passed through like any other and
     * left to the driver to interpret.
     */
    public void setFetchSize(int rows)
            throws java.sql.SQLException {
        try {
            delegate.setFetchSize(rows);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returns the driver's current fetch size, so a value set above is seen only if the driver
     * kept it.
     */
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

    /**
     * The scroll type is read from the driver object on every call; no copy is kept here.
     */
    public int getType()
            throws java.sql.SQLException {
        try {
            return delegate.getType();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Concurrency mode as the driver reports it; the update methods below need an updatable
     * result.
     */
    public int getConcurrency()
            throws java.sql.SQLException {
        try {
            return delegate.getConcurrency();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Driver-side detection of an updated row; the wrapper tracks no row changes.
     */
    public boolean rowUpdated()
            throws java.sql.SQLException {
        try {
            return delegate.rowUpdated();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Driver-side check for an inserted row, forwarded as is.
     */
    public boolean rowInserted()
            throws java.sql.SQLException {
        try {
            return delegate.rowInserted();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Driver-side check for a deleted row, forwarded as is.
     */
    public boolean rowDeleted()
            throws java.sql.SQLException {
        try {
            return delegate.rowDeleted();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Update methods change only the driver's current-row or insert-row buffer. Nothing reaches
     * the database until updateRow or insertRow is forwarded.
     */
    public void updateNull(int columnIndex)
            throws java.sql.SQLException {
        try {
            delegate.updateNull(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The boolean is handed to the driver unchanged; type conversion to the column happens there.
     */
    public void updateBoolean(int columnIndex, boolean x)
            throws java.sql.SQLException {
        try {
            delegate.updateBoolean(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Column update with a byte, forwarded without a range check.
     */
    public void updateByte(int columnIndex, byte x)
            throws java.sql.SQLException {
        try {
            delegate.updateByte(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Column update with a short, forwarded without a range check.
     */
    public void updateShort(int columnIndex, short x)
            throws java.sql.SQLException {
        try {
            delegate.updateShort(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Column update with an int; on a closed handle the 6009 error is raised and nothing is
     * buffered.
     */
    public void updateInt(int columnIndex, int x)
            throws java.sql.SQLException {
        try {
            delegate.updateInt(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Column update with a long, passed to the driver unchanged.
     */
    public void updateLong(int columnIndex, long x)
            throws java.sql.SQLException {
        try {
            delegate.updateLong(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Column update with a float, passed to the driver unchanged.
     */
    public void updateFloat(int columnIndex, float x)
            throws java.sql.SQLException {
        try {
            delegate.updateFloat(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Column update with a double, passed to the driver unchanged.
     */
    public void updateDouble(int columnIndex, double x)
            throws java.sql.SQLException {
        try {
            delegate.updateDouble(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * A null BigDecimal is passed through, and its meaning is left to the driver.
     */
    public void updateBigDecimal(int columnIndex, BigDecimal x)
            throws java.sql.SQLException {
        try {
            delegate.updateBigDecimal(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The string reaches the driver as given; length limits are checked by the driver, not here.
     */
    public void updateString(int columnIndex, String x)
            throws java.sql.SQLException {
        try {
            delegate.updateString(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The array is passed by reference; this wrapper does not copy it before the driver reads it.
     */
    public void updateBytes(int columnIndex, byte[] x)
            throws java.sql.SQLException {
        try {
            delegate.updateBytes(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Date update, with conversion done by the driver.
     */
    public void updateDate(int columnIndex, java.sql.Date x)
            throws java.sql.SQLException {
        try {
            delegate.updateDate(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Time update, with conversion done by the driver.
     */
    public void updateTime(int columnIndex, java.sql.Time x)
            throws java.sql.SQLException {
        try {
            delegate.updateTime(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Timestamp update, with conversion done by the driver.
     */
    public void updateTimestamp(int columnIndex, java.sql.Timestamp x)
            throws java.sql.SQLException {
        try {
            delegate.updateTimestamp(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The int length overload; the stream is handed to the driver, which decides when it is read.
     */
    public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length)
            throws java.sql.SQLException {
        try {
            delegate.updateAsciiStream(columnIndex, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Binary stream update with an int length, forwarded unchanged.
     */
    public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length)
            throws java.sql.SQLException {
        try {
            delegate.updateBinaryStream(columnIndex, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Character stream update with an int length, forwarded unchanged.
     */
    public void updateCharacterStream(int columnIndex, java.io.Reader x, int length)
            throws java.sql.SQLException {
        try {
            delegate.updateCharacterStream(columnIndex, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The third argument is a scale for numeric targets or a length for streams, as the driver
     * interprets it.
     */
    public void updateObject(int columnIndex, Object x, int scaleOrLength)
            throws java.sql.SQLException {
        try {
            delegate.updateObject(columnIndex, x, scaleOrLength);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Object update without a scale, relying on the driver's mapping from the Java type.
     */
    public void updateObject(int columnIndex, Object x)
            throws java.sql.SQLException {
        try {
            delegate.updateObject(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateNull; the driver resolves the label to a column.
     */
    public void updateNull(String columnLabel)
            throws java.sql.SQLException {
        try {
            delegate.updateNull(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateBoolean.
     */
    public void updateBoolean(String columnLabel, boolean x)
            throws java.sql.SQLException {
        try {
            delegate.updateBoolean(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateByte.
     */
    public void updateByte(String columnLabel, byte x)
            throws java.sql.SQLException {
        try {
            delegate.updateByte(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateShort.
     */
    public void updateShort(String columnLabel, short x)
            throws java.sql.SQLException {
        try {
            delegate.updateShort(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateInt; an unknown label fails in the driver and passes through
     * handleError.
     */
    public void updateInt(String columnLabel, int x)
            throws java.sql.SQLException {
        try {
            delegate.updateInt(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateLong.
     */
    public void updateLong(String columnLabel, long x)
            throws java.sql.SQLException {
        try {
            delegate.updateLong(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateFloat.
     */
    public void updateFloat(String columnLabel, float x)
            throws java.sql.SQLException {
        try {
            delegate.updateFloat(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateDouble.
     */
    public void updateDouble(String columnLabel, double x)
            throws java.sql.SQLException {
        try {
            delegate.updateDouble(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateBigDecimal.
     */
    public void updateBigDecimal(String columnLabel, BigDecimal x)
            throws java.sql.SQLException {
        try {
            delegate.updateBigDecimal(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateString.
     */
    public void updateString(String columnLabel, String x)
            throws java.sql.SQLException {
        try {
            delegate.updateString(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateBytes; the array is not copied here.
     */
    public void updateBytes(String columnLabel, byte[] x)
            throws java.sql.SQLException {
        try {
            delegate.updateBytes(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateDate.
     */
    public void updateDate(String columnLabel, java.sql.Date x)
            throws java.sql.SQLException {
        try {
            delegate.updateDate(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateTime.
     */
    public void updateTime(String columnLabel, java.sql.Time x)
            throws java.sql.SQLException {
        try {
            delegate.updateTime(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateTimestamp.
     */
    public void updateTimestamp(String columnLabel, java.sql.Timestamp x)
            throws java.sql.SQLException {
        try {
            delegate.updateTimestamp(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the int-length ASCII stream update.
     */
    public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length)
            throws java.sql.SQLException {
        try {
            delegate.updateAsciiStream(columnLabel, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the int-length binary stream update.
     */
    public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length)
            throws java.sql.SQLException {
        try {
            delegate.updateBinaryStream(columnLabel, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the int-length character stream update.
     */
    public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length)
            throws java.sql.SQLException {
        try {
            delegate.updateCharacterStream(columnLabel, reader, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the scale-or-length object update.
     */
    public void updateObject(String columnLabel, Object x, int scaleOrLength)
            throws java.sql.SQLException {
        try {
            delegate.updateObject(columnLabel, x, scaleOrLength);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateObject without a scale.
     */
    public void updateObject(String columnLabel, Object x)
            throws java.sql.SQLException {
        try {
            delegate.updateObject(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Must follow moveToInsertRow and the column updates. The driver enforces that order and
     * reports misuse as an SQLException routed through handleError.
     */
    public void insertRow()
            throws java.sql.SQLException {
        try {
            delegate.insertRow();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Sends the buffered column updates of the current row to the database through the driver.
     */
    public void updateRow()
            throws java.sql.SQLException {
        try {
            delegate.updateRow();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Deletes the current row through the driver; rowDeleted afterwards reflects the driver's
     * view.
     */
    public void deleteRow()
            throws java.sql.SQLException {
        try {
            delegate.deleteRow();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Rereads the current row from the database, dropping any buffered updates the driver holds.
     */
    public void refreshRow()
            throws java.sql.SQLException {
        try {
            delegate.refreshRow();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Discards buffered updates on the driver side; it must come before updateRow to have an
     * effect.
     */
    public void cancelRowUpdates()
            throws java.sql.SQLException {
        try {
            delegate.cancelRowUpdates();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Switches the driver cursor to its insert row; moveToCurrentRow returns it to the row it was
     * on.
     */
    public void moveToInsertRow()
            throws java.sql.SQLException {
        try {
            delegate.moveToInsertRow();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Leaves the insert row and returns to the remembered position, as tracked by the driver.
     */
    public void moveToCurrentRow()
            throws java.sql.SQLException {
        try {
            delegate.moveToCurrentRow();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The type map is handed to the driver as given; an empty map leaves the driver's default
     * mapping in force.
     */
    public Object getObject(int columnIndex, java.util.Map<String,Class<?>> map)
            throws java.sql.SQLException {
        try {
            return delegate.getObject(columnIndex, map);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The Ref is the driver's object and is returned unwrapped.
     */
    public Ref getRef(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getRef(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The Blob is returned as the driver's object, with no wrapper or registration here, so this
     * handle does not close or free it.
     */
    public Blob getBlob(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getBlob(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The Clob is returned as the driver's object, not tracked by this handle.
     */
    public Clob getClob(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getClob(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The Array is the driver's object, returned as is.
     */
    public Array getArray(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getArray(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the type-map getObject.
     */
    public Object getObject(String columnLabel, java.util.Map<String,Class<?>> map)
            throws java.sql.SQLException {
        try {
            return delegate.getObject(columnLabel, map);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getRef.
     */
    public Ref getRef(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getRef(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getBlob; the Blob stays outside this handle's close path.
     */
    public Blob getBlob(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getBlob(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getClob.
     */
    public Clob getClob(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getClob(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getArray.
     */
    public Array getArray(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getArray(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The calendar supplies the time zone the driver uses to build the date; it is passed through
     * without a null check.
     */
    public java.sql.Date getDate(int columnIndex, Calendar cal)
            throws java.sql.SQLException {
        try {
            return delegate.getDate(columnIndex, cal);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getDate with an explicit calendar.
     */
    public java.sql.Date getDate(String columnLabel, Calendar cal)
            throws java.sql.SQLException {
        try {
            return delegate.getDate(columnLabel, cal);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Time read using the caller's calendar, which is handed to the driver unchanged.
     */
    public java.sql.Time getTime(int columnIndex, Calendar cal)
            throws java.sql.SQLException {
        try {
            return delegate.getTime(columnIndex, cal);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getTime with an explicit calendar.
     */
    public java.sql.Time getTime(String columnLabel, Calendar cal)
            throws java.sql.SQLException {
        try {
            return delegate.getTime(columnLabel, cal);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Timestamp read using the caller's calendar for zone conversion in the driver.
     */
    public java.sql.Timestamp getTimestamp(int columnIndex, Calendar cal)
            throws java.sql.SQLException {
        try {
            return delegate.getTimestamp(columnIndex, cal);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getTimestamp with an explicit calendar.
     */
    public java.sql.Timestamp getTimestamp(String columnLabel, Calendar cal)
            throws java.sql.SQLException {
        try {
            return delegate.getTimestamp(columnLabel, cal);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * URL parsing happens in the driver; a malformed value fails there and passes through
     * handleError.
     */
    public java.net.URL getURL(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getURL(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getURL.
     */
    public java.net.URL getURL(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getURL(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Ref update forwarded to the driver buffer.
     */
    public void updateRef(int columnIndex, java.sql.Ref x)
            throws java.sql.SQLException {
        try {
            delegate.updateRef(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateRef.
     */
    public void updateRef(String columnLabel, java.sql.Ref x)
            throws java.sql.SQLException {
        try {
            delegate.updateRef(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The Blob is passed to the driver as is, even if it came from another result set.
     */
    public void updateBlob(int columnIndex, java.sql.Blob x)
            throws java.sql.SQLException {
        try {
            delegate.updateBlob(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateBlob.
     */
    public void updateBlob(String columnLabel, java.sql.Blob x)
            throws java.sql.SQLException {
        try {
            delegate.updateBlob(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Clob update forwarded to the driver buffer.
     */
    public void updateClob(int columnIndex, java.sql.Clob x)
            throws java.sql.SQLException {
        try {
            delegate.updateClob(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateClob.
     */
    public void updateClob(String columnLabel, java.sql.Clob x)
            throws java.sql.SQLException {
        try {
            delegate.updateClob(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Array update forwarded to the driver buffer.
     */
    public void updateArray(int columnIndex, java.sql.Array x)
            throws java.sql.SQLException {
        try {
            delegate.updateArray(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateArray.
     */
    public void updateArray(String columnLabel, java.sql.Array x)
            throws java.sql.SQLException {
        try {
            delegate.updateArray(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The RowId object comes from the driver and is returned unwrapped.
     */
    public RowId getRowId(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getRowId(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getRowId.
     */
    public RowId getRowId(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getRowId(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * RowId update forwarded unchanged.
     */
    public void updateRowId(int columnIndex, RowId x)
            throws java.sql.SQLException {
        try {
            delegate.updateRowId(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateRowId.
     */
    public void updateRowId(String columnLabel, RowId x)
            throws java.sql.SQLException {
        try {
            delegate.updateRowId(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Holdability as the driver result set reports it; the wrapper keeps no value of its own.
     */
    public int getHoldability()
            throws java.sql.SQLException {
        try {
            return delegate.getHoldability();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * National-character string update, passed to the driver as given.
     */
    public void updateNString(int columnIndex, String nString)
            throws java.sql.SQLException {
        try {
            delegate.updateNString(columnIndex, nString);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateNString.
     */
    public void updateNString(String columnLabel, String nString)
            throws java.sql.SQLException {
        try {
            delegate.updateNString(columnLabel, nString);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * NClob update with an existing NClob object, forwarded unchanged.
     */
    public void updateNClob(int columnIndex, NClob nClob)
            throws java.sql.SQLException {
        try {
            delegate.updateNClob(columnIndex, nClob);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the NClob-object update.
     */
    public void updateNClob(String columnLabel, NClob nClob)
            throws java.sql.SQLException {
        try {
            delegate.updateNClob(columnLabel, nClob);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The NClob is the driver's object and is not tracked by this handle.
     */
    public NClob getNClob(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getNClob(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getNClob.
     */
    public NClob getNClob(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getNClob(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The SQLXML object is the driver's own and is returned unwrapped.
     */
    public SQLXML getSQLXML(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getSQLXML(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getSQLXML.
     */
    public SQLXML getSQLXML(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getSQLXML(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * SQLXML update forwarded to the driver buffer.
     */
    public void updateSQLXML(int columnIndex, SQLXML xmlObject)
            throws java.sql.SQLException {
        try {
            delegate.updateSQLXML(columnIndex, xmlObject);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of updateSQLXML.
     */
    public void updateSQLXML(String columnLabel, SQLXML xmlObject)
            throws java.sql.SQLException {
        try {
            delegate.updateSQLXML(columnLabel, xmlObject);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * National-character read, converted by the driver.
     */
    public String getNString(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getNString(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getNString.
     */
    public String getNString(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getNString(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * National-character reader owned by the driver.
     */
    public java.io.Reader getNCharacterStream(int columnIndex)
            throws java.sql.SQLException {
        try {
            return delegate.getNCharacterStream(columnIndex);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of getNCharacterStream.
     */
    public java.io.Reader getNCharacterStream(String columnLabel)
            throws java.sql.SQLException {
        try {
            return delegate.getNCharacterStream(columnLabel);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The long length overload; the length is passed as a long without narrowing to int.
     */
    public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateNCharacterStream(columnIndex, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the long-length national character stream update.
     */
    public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateNCharacterStream(columnLabel, reader, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * ASCII stream update with a long length, passed through without narrowing.
     */
    public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateAsciiStream(columnIndex, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Binary stream update with a long length, passed through without narrowing.
     */
    public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateBinaryStream(columnIndex, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Character stream update with a long length, passed through without narrowing.
     */
    public void updateCharacterStream(int columnIndex, java.io.Reader x, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateCharacterStream(columnIndex, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the long-length ASCII stream update.
     */
    public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateAsciiStream(columnLabel, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the long-length binary stream update.
     */
    public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateBinaryStream(columnLabel, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the long-length character stream update.
     */
    public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateCharacterStream(columnLabel, reader, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Blob update from a stream of the given length; the driver reads the stream.
     */
    public void updateBlob(int columnIndex, InputStream inputStream, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateBlob(columnIndex, inputStream, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the stream-and-length Blob update.
     */
    public void updateBlob(String columnLabel, InputStream inputStream, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateBlob(columnLabel, inputStream, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Clob update from a reader of the given length; the driver reads it.
     */
    public void updateClob(int columnIndex, Reader reader, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateClob(columnIndex, reader, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the reader-and-length Clob update.
     */
    public void updateClob(String columnLabel, Reader reader, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateClob(columnLabel, reader, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * NClob update from a reader of the given length.
     */
    public void updateNClob(int columnIndex, Reader reader, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateNClob(columnIndex, reader, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the reader-and-length NClob update.
     */
    public void updateNClob(String columnLabel, Reader reader, long length)
            throws java.sql.SQLException {
        try {
            delegate.updateNClob(columnLabel, reader, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The overloads without a length leave it to the driver to read the stream to its end.
     */
    public void updateNCharacterStream(int columnIndex, java.io.Reader x)
            throws java.sql.SQLException {
        try {
            delegate.updateNCharacterStream(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the length-less national character stream update.
     */
    public void updateNCharacterStream(String columnLabel, java.io.Reader reader)
            throws java.sql.SQLException {
        try {
            delegate.updateNCharacterStream(columnLabel, reader);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Length-less ASCII stream update, read by the driver until the stream ends.
     */
    public void updateAsciiStream(int columnIndex, java.io.InputStream x)
            throws java.sql.SQLException {
        try {
            delegate.updateAsciiStream(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Length-less binary stream update.
     */
    public void updateBinaryStream(int columnIndex, java.io.InputStream x)
            throws java.sql.SQLException {
        try {
            delegate.updateBinaryStream(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Length-less character stream update.
     */
    public void updateCharacterStream(int columnIndex, java.io.Reader x)
            throws java.sql.SQLException {
        try {
            delegate.updateCharacterStream(columnIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the length-less ASCII stream update.
     */
    public void updateAsciiStream(String columnLabel, java.io.InputStream x)
            throws java.sql.SQLException {
        try {
            delegate.updateAsciiStream(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the length-less binary stream update.
     */
    public void updateBinaryStream(String columnLabel, java.io.InputStream x)
            throws java.sql.SQLException {
        try {
            delegate.updateBinaryStream(columnLabel, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the length-less character stream update.
     */
    public void updateCharacterStream(String columnLabel, java.io.Reader reader)
            throws java.sql.SQLException {
        try {
            delegate.updateCharacterStream(columnLabel, reader);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Blob update from a stream with no length; the driver consumes the whole stream.
     */
    public void updateBlob(int columnIndex, InputStream inputStream)
            throws java.sql.SQLException {
        try {
            delegate.updateBlob(columnIndex, inputStream);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the length-less Blob stream update.
     */
    public void updateBlob(String columnLabel, InputStream inputStream)
            throws java.sql.SQLException {
        try {
            delegate.updateBlob(columnLabel, inputStream);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Clob update from a reader with no length.
     */
    public void updateClob(int columnIndex, Reader reader)
            throws java.sql.SQLException {
        try {
            delegate.updateClob(columnIndex, reader);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the length-less Clob update.
     */
    public void updateClob(String columnLabel, Reader reader)
            throws java.sql.SQLException {
        try {
            delegate.updateClob(columnLabel, reader);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * NClob update from a reader with no length.
     */
    public void updateNClob(int columnIndex, Reader reader)
            throws java.sql.SQLException {
        try {
            delegate.updateNClob(columnIndex, reader);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the length-less NClob update.
     */
    public void updateNClob(String columnLabel, Reader reader)
            throws java.sql.SQLException {
        try {
            delegate.updateNClob(columnLabel, reader);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The requested class goes to the driver, which performs the conversion; an unsupported type
     * fails there and is reported through handleError.
     */
    public <T> T getObject(int columnIndex, Class<T> type)
            throws java.sql.SQLException {
        try {
            return delegate.getObject(columnIndex, type);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Label variant of the typed getObject, with the same driver-side conversion and error
     * routing.
     */
    public <T> T getObject(String columnLabel, Class<T> type)
            throws java.sql.SQLException {
        try {
            return delegate.getObject(columnLabel, type);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }
}
