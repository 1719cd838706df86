/*
 * Puts a wrapper around a driver PreparedStatement so that every parameter setter and execute call
 * goes to the driver object held in delegate, while the plain Statement methods come from
 * StatementWrapper. Each method follows the same three-way path. A normal call returns the
 * driver's answer. A NullPointerException, which is what a delegate cleared by invalidate or never
 * set by initialize produces, becomes the superclass's closedException. A SQLException is passed
 * to the owning connection's handleError and then rethrown. Only executeQuery wraps what it
 * returns, and initialize must run before any other call.
 */
package com.talbemex.jdbcx.oabase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLXML;
import java.util.Calendar;

/**
 * This is a standard JDBC wrapper for the PreparedStatements. The Statement methods come from
 * StatementWrapper; the methods here forward to the same driver statement, typed as a
 * PreparedStatement, with the same pattern.
 */
public class PreparedStatementWrapper extends StatementWrapper implements PreparedStatement {
    /**
     * The object StatementWrapper holds as its delegate, kept here with its PreparedStatement type.
     * It is null after invalidate and before initialize, like the superclass's.
     */
    protected PreparedStatement delegate;

    /**
     * Leaves both delegates null, so every call fails as closed until initialize supplies a
     * statement; only code in this package can create an instance this way.
     */
    PreparedStatementWrapper() {
    }

    public PreparedStatementWrapper(PooledConnectionWrapper connection, PreparedStatement statement) {
        // Runs this class's initialize, so the typed delegate is already set when the constructor
        // returns and the wrapper can be used at once.
        initialize(connection, statement);
    }

    /**
     * A statement that is not a PreparedStatement fails here with ClassCastException.
     */
    public void initialize(PooledConnectionWrapper connection, java.sql.Statement statement) {
        // The superclass takes the statement before the cast below, so if the cast throws, the
        // superclass already holds it while delegate keeps its earlier value.
        super.initialize(connection, statement);
        // This is the same object the superclass holds, kept with the narrower type so that each
        // PreparedStatement call below needs no cast of its own.
        delegate = (PreparedStatement) statement;
    }

    /**
     * Clears both references, so later calls fail as closed here and in the superclass.
     */
    public void invalidate() {
        // Cleared before the superclass call, so even if super.invalidate throws, the methods of
        // this class already report the statement as closed.
        delegate = null;
        super.invalidate();
    }

    /**
     * Returns a wrapper rather than the driver's result set, so the caller never holds the driver
     * result set directly; a SQLException from the driver or from building the wrapper takes the
     * same handleError path.
     */
    public ResultSet executeQuery()
            throws java.sql.SQLException {
        try {
            // With delegate null this line throws before the factory is reached, so no wrapper is
            // built for a closed statement.
            ResultSet rs = delegate.executeQuery();
            // The factory receives this wrapper, not delegate, as the owning statement, together
            // with the connection whose handleError every method here uses.
            return com.talbemex.jdbc.oabase.DriverSupport.factory.newResultSetWrapper(this, rs, connection);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            // handleError sees the exception before the caller does; the caller then gets the very
            // same SQLException object, not a new one.
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returns the driver's update count unchanged; nothing here counts, caches or adjusts it.
     */
    public int executeUpdate()
            throws java.sql.SQLException {
        try {
            return delegate.executeUpdate();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Parameter indexes are passed through unchecked, so an index out of range comes back from the
     * driver as a SQLException through handleError; setNull(1, java.sql.Types.VARCHAR), for
     * example, binds SQL NULL to the first placeholder.
     */
    public void setNull(int parameterIndex, int sqlType)
            throws java.sql.SQLException {
        try {
            delegate.setNull(parameterIndex, sqlType);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The primitive setters from here to setDouble differ only in the value type forwarded; on a
     * null delegate the call fails before anything reaches the driver, so no parameter is bound.
     */
    public void setBoolean(int parameterIndex, boolean x)
            throws java.sql.SQLException {
        try {
            delegate.setBoolean(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setByte(int parameterIndex, byte x)
            throws java.sql.SQLException {
        try {
            delegate.setByte(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setShort(int parameterIndex, short x)
            throws java.sql.SQLException {
        try {
            delegate.setShort(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setInt(int parameterIndex, int x)
            throws java.sql.SQLException {
        try {
            delegate.setInt(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setLong(int parameterIndex, long x)
            throws java.sql.SQLException {
        try {
            delegate.setLong(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Float and double values go through untouched; any rounding to the column's type happens
     * beyond this wrapper.
     */
    public void setFloat(int parameterIndex, float x)
            throws java.sql.SQLException {
        try {
            delegate.setFloat(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setDouble(int parameterIndex, double x)
            throws java.sql.SQLException {
        try {
            delegate.setDouble(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * A null BigDecimal is forwarded as is; the NullPointerException mapping applies only to
     * exceptions thrown, so how a null argument binds is decided by the driver.
     */
    public void setBigDecimal(int parameterIndex, BigDecimal x)
            throws java.sql.SQLException {
        try {
            delegate.setBigDecimal(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The string is forwarded unchanged, and a null string likewise reaches the driver as null.
     */
    public void setString(int parameterIndex, String x)
            throws java.sql.SQLException {
        try {
            delegate.setString(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setBytes(int parameterIndex, byte[] x)
            throws java.sql.SQLException {
        try {
            delegate.setBytes(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Without a Calendar the driver applies its default time zone handling; the three-argument
     * form further down passes the caller's Calendar instead.
     */
    public void setDate(int parameterIndex, java.sql.Date x)
            throws java.sql.SQLException {
        try {
            delegate.setDate(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setTime(int parameterIndex, java.sql.Time x)
            throws java.sql.SQLException {
        try {
            delegate.setTime(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Timestamp carries nanoseconds, which Date and Time do not; whatever precision the column
     * keeps is applied past this wrapper.
     */
    public void setTimestamp(int parameterIndex, java.sql.Timestamp x)
            throws java.sql.SQLException {
        try {
            delegate.setTimestamp(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * In these int-length stream setters the length is the number of bytes the driver should read,
     * per JDBC; the long-length and no-length overloads further down forward the same way.
     */
    public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length)
            throws java.sql.SQLException {
        try {
            delegate.setAsciiStream(parameterIndex, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Forwarded like the other setters even though JDBC marks this method deprecated, so the
     * result depends on whether the driver still supports it.
     */
    public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)
            throws java.sql.SQLException {
        try {
            delegate.setUnicodeStream(parameterIndex, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length)
            throws java.sql.SQLException {
        try {
            delegate.setBinaryStream(parameterIndex, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Clears bindings on the driver statement only; the wrapper keeps no copy of any parameter, so
     * it has nothing of its own to reset.
     */
    public void clearParameters()
            throws java.sql.SQLException {
        try {
            delegate.clearParameters();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * targetSqlType is a java.sql.Types code passed through without mapping, so setObject(2, "42",
     * Types.INTEGER) asks the driver to convert the string to an integer.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType)
            throws java.sql.SQLException {
        try {
            delegate.setObject(parameterIndex, x, targetSqlType);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setObject(int parameterIndex, Object x)
            throws java.sql.SQLException {
        try {
            delegate.setObject(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returns the driver's flag as is, where true means the first result is a result set; unlike
     * executeQuery, no wrapper is created here.
     */
    public boolean execute()
            throws java.sql.SQLException {
        try {
            return delegate.execute();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Adds the current bindings to the batch kept inside the driver statement; once invalidate
     * clears delegate, this wrapper has no way to reach that batch.
     */
    public void addBatch()
            throws java.sql.SQLException {
        try {
            delegate.addBatch();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Takes a Reader with a count of characters, in contrast to the byte count of the stream
     * setters above.
     */
    public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length)
            throws java.sql.SQLException {
        try {
            delegate.setCharacterStream(parameterIndex, reader, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setRef(int parameterIndex, Ref x)
            throws java.sql.SQLException {
        try {
            delegate.setRef(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The Blob is forwarded exactly as given; nothing here unwraps it, so the driver receives
     * whatever object the caller holds.
     */
    public void setBlob(int parameterIndex, Blob x)
            throws java.sql.SQLException {
        try {
            delegate.setBlob(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setClob(int parameterIndex, Clob x)
            throws java.sql.SQLException {
        try {
            delegate.setClob(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setArray(int parameterIndex, Array x)
            throws java.sql.SQLException {
        try {
            delegate.setArray(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Returns the driver's ResultSetMetaData directly, not a wrapper, so a caller keeps that
     * object even after invalidate, which clears only delegate.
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
     * The Calendar supplies the time zone the driver uses to build the value; a UTC Calendar, for
     * example, makes it store the date as UTC midnight rather than local midnight.
     */
    public void setDate(int parameterIndex, java.sql.Date x, Calendar cal)
            throws java.sql.SQLException {
        try {
            delegate.setDate(parameterIndex, x, cal);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setTime(int parameterIndex, java.sql.Time x, Calendar cal)
            throws java.sql.SQLException {
        try {
            delegate.setTime(parameterIndex, x, cal);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setTimestamp(int parameterIndex, java.sql.Timestamp x, Calendar cal)
            throws java.sql.SQLException {
        try {
            delegate.setTimestamp(parameterIndex, x, cal);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * typeName applies to user-defined and REF parameters; it is passed unchanged, so a null or
     * empty name is the driver's to accept or reject.
     */
    public void setNull(int parameterIndex, int sqlType, String typeName)
            throws java.sql.SQLException {
        try {
            delegate.setNull(parameterIndex, sqlType, typeName);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setURL(int parameterIndex, java.net.URL x)
            throws java.sql.SQLException {
        try {
            delegate.setURL(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Also returned unwrapped, like getMetaData, so the caller holds the driver's own
     * ParameterMetaData object.
     */
    public ParameterMetaData getParameterMetaData()
            throws java.sql.SQLException {
        try {
            return delegate.getParameterMetaData();
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setRowId(int parameterIndex, RowId x)
            throws java.sql.SQLException {
        try {
            delegate.setRowId(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * The national character setters from here through setNClob bind values the driver treats as
     * NCHAR, NVARCHAR or NCLOB, and each forwards its argument unchanged.
     */
    public void setNString(int parameterIndex, String value)
            throws java.sql.SQLException {
        try {
            delegate.setNString(parameterIndex, value);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setNCharacterStream(int parameterIndex, Reader value, long length)
            throws java.sql.SQLException {
        try {
            delegate.setNCharacterStream(parameterIndex, value, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setNClob(int parameterIndex, NClob value)
            throws java.sql.SQLException {
        try {
            delegate.setNClob(parameterIndex, value);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Per JDBC the driver may reject a length that does not match the characters it reads, and
     * that SQLException goes to handleError like any other.
     */
    public void setClob(int parameterIndex, Reader reader, long length)
            throws java.sql.SQLException {
        try {
            delegate.setClob(parameterIndex, reader, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length)
            throws java.sql.SQLException {
        try {
            delegate.setBlob(parameterIndex, inputStream, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setNClob(int parameterIndex, Reader reader, long length)
            throws java.sql.SQLException {
        try {
            delegate.setNClob(parameterIndex, reader, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject)
            throws java.sql.SQLException {
        try {
            delegate.setSQLXML(parameterIndex, xmlObject);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * scaleOrLength is the digits after the decimal point for DECIMAL or NUMERIC and the length
     * for stream or reader values, so setObject(1, new BigDecimal("3.14159"), Types.DECIMAL, 2)
     * asks for scale 2.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength)
            throws java.sql.SQLException {
        try {
            delegate.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * Only NullPointerException and SQLException are caught in these methods, so any other
     * exception or error from the driver passes straight out without reaching handleError.
     */
    public void setAsciiStream(int parameterIndex, java.io.InputStream x, long length)
            throws java.sql.SQLException {
        try {
            delegate.setAsciiStream(parameterIndex, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x, long length)
            throws java.sql.SQLException {
        try {
            delegate.setBinaryStream(parameterIndex, x, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader, long length)
            throws java.sql.SQLException {
        try {
            delegate.setCharacterStream(parameterIndex, reader, length);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * No length is given, so per JDBC the driver reads the stream to its end.
     */
    public void setAsciiStream(int parameterIndex, java.io.InputStream x)
            throws java.sql.SQLException {
        try {
            delegate.setAsciiStream(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setBinaryStream(int parameterIndex, java.io.InputStream x)
            throws java.sql.SQLException {
        try {
            delegate.setBinaryStream(parameterIndex, x);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setCharacterStream(int parameterIndex, java.io.Reader reader)
            throws java.sql.SQLException {
        try {
            delegate.setCharacterStream(parameterIndex, reader);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setNCharacterStream(int parameterIndex, Reader value)
            throws java.sql.SQLException {
        try {
            delegate.setNCharacterStream(parameterIndex, value);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setClob(int parameterIndex, Reader reader)
            throws java.sql.SQLException {
        try {
            delegate.setClob(parameterIndex, reader);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    public void setBlob(int parameterIndex, InputStream inputStream)
            throws java.sql.SQLException {
        try {
            delegate.setBlob(parameterIndex, inputStream);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }

    /**
     * As with every setter here, the stream or reader is handed to the driver, and this wrapper
     * never reads, buffers or closes it.
     */
    public void setNClob(int parameterIndex, Reader reader)
            throws java.sql.SQLException {
        try {
            delegate.setNClob(parameterIndex, reader);
        } catch (NullPointerException npe) {
            throw closedException();
        } catch (java.sql.SQLException sqle) {
            connection.handleError(sqle);
            throw sqle;
        }
    }
}
