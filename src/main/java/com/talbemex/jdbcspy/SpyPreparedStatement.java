/*
 * Wraps a JDBC PreparedStatement so that calls made through it are written to a SpyLogger before
 * being forwarded to the wrapped driver statement. Each delegating method follows the same
 * sequence. It prints a header naming this instance and the call, prints each argument, and calls
 * logger.enter(). It then invokes the delegate, calls logger.leave() on both the success and
 * failure paths, and prints OK with any result. Any Throwable from the driver is caught and
 * rethrown as whatever logger.sqlException builds from it. Result sets and metadata objects from
 * the delegate are passed to SpyClassUtility.classCreator, and its return value goes back to the
 * caller. initialize must run before any other method, since it supplies the delegate, logger and
 * connection.
 */
package com.talbemex.jdbcspy;

import com.talbemex.jdbc.oabase.WrapperHelper;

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
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Inherits the logger, connection and statement fields from SpyStatement and adds the parameter
 * setters and no-argument execute methods of PreparedStatement on top of them.
 */
public class SpyPreparedStatement extends SpyStatement implements java.sql.PreparedStatement {


    /**
     * Typed as PreparedStatement so the parameter setters can be called without casts. It hides
     * the parent's field of the same name, which is why initialize assigns both. Every delegating
     * method in this class reads this field.
     */
    protected PreparedStatement statement;
    /**
     * Sequence number shown by toString and so in every log header. It is set from instanceCount
     * on each initialize call.
     */
    private int instanceNumber;
    /**
     * Class-wide counter shared by all instances. It only grows and is never reset in this class,
     * so the first initialized statement gets 1, the second 2, and so on.
     */
    private static int instanceCount = 0;

    /**
     * Leaves the delegate, logger and connection null, so initialize must be called before any
     * other method or the first logger.println throws a NullPointerException. Until then toString
     * reports PreparedStatement[0], the default int value.
     */
    public SpyPreparedStatement() {
    }

    public SpyPreparedStatement(PreparedStatement preparedStatement,
                                SpyLogger spyLogger,
                                SpyConnection spyConnection) {
        // Hands all setup to initialize so both construction paths wire and number the object the
        // same way.
        initialize(preparedStatement, spyLogger, spyConnection);
    }

    /**
     * Initialize this object
     *
     * @param ps   the prepared statement object being wrapped
     * @param spy  the spy logger to use
     * @param conn the (spy) connection that created the PreparedStatement
     */
    public void initialize(PreparedStatement ps, SpyLogger spy,
                           SpyConnection conn) {
        // Both assignments are needed because this.statement hides super.statement. Code in this
        // class reads the first, while code compiled in SpyStatement reads the second, so setting
        // only one would leave the other null.
        this.statement = ps;
        super.statement = ps;
        // logger and connection are inherited fields; connection is later handed to
        // createResultSet in executeQuery.
        logger = spy;
        connection = conn;
        // Pre-increment raises the counter and then takes its new value. With instanceCount at 4,
        // this object becomes number 5 and the counter stays at 5. Calling initialize again on the
        // same object gives it a fresh number.
        instanceNumber = ++instanceCount;
    }

    /**
     * The returned object is whatever classCreator.createResultSet builds from the driver's
     * result, this statement, the logger and the connection, not the driver's result set itself.
     */
    public final ResultSet executeQuery() throws SQLException {
        // The leading newline separates each call's block in the log from the previous one, and
        // the header uses toString, for example PreparedStatement[5].executeQuery().
        logger.println("\n" + this + ".executeQuery()");
        ResultSet rs;
        logger.enter();
        // The catch takes Throwable, so runtime exceptions and errors from the driver also pass
        // through leave() before leaving this method, keeping each enter() paired with one
        // leave().
        try {
            rs = statement.executeQuery();
        } catch (Throwable t) {
            logger.leave();
            // The caller receives the value sqlException returns, not t itself, and no OK line is
            // written on this path.
            throw logger.sqlException(t);
        }
        // leave() sits here rather than in a finally block because the catch already calls it on
        // failure. Adding a finally without removing the catch's call would run leave twice when
        // the driver throws.
        logger.leave();
        // Wrapping happens after leave(), outside the enter/leave pair around the driver call. The
        // OK line then prints the wrapper's toString rather than the driver result set's.
        rs = SpyClassUtility.classCreator.createResultSet(this, rs, logger, connection);
        logger.println("OK (" + rs + ")");
        return rs;
    }

    /**
     * Returns the driver's update count unchanged and only prints it, for example OK (3) when the
     * driver reports three rows.
     */
    public final int executeUpdate() throws SQLException {
        logger.println("\n" + this + ".executeUpdate()");
        int count;
        logger.enter();
        try {
            count = statement.executeUpdate();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();

        logger.println("OK (" + count + ")");
        return count;
    }

    /**
     * The boolean from the driver is logged and returned as is. No result set is fetched or
     * wrapped here, so any result must be obtained by a separate call.
     */
    public final boolean execute() throws SQLException {
        logger.println("\n" + this + ".execute()");
        boolean retVal;
        logger.enter();
        try {
            retVal = statement.execute();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * sqlType is printed as the raw int the caller passed, so the log shows a number rather than a
     * type name.
     */
    public final void setNull(int parameterIndex, int sqlType) throws SQLException {
        logger.println("\n" + this + ".setNull(int parameterIndex, int sqlType)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("sqlType = " + sqlType);
        logger.enter();
        try {
            statement.setNull(parameterIndex, sqlType);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * This overload labels the index paramIndex in the log, while the two-argument overload uses
     * parameterIndex, so anything that reads the log must accept both labels.
     */
    public final void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        logger.println("\n" + this + ".setNull(int paramIndex, int sqlType, String typeName)");
        logger.println("paramIndex = " + parameterIndex);
        logger.println("sqlType = " + sqlType);
        logger.println("typeName = " + typeName);
        logger.enter();
        try {
            statement.setNull(parameterIndex, sqlType, typeName);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }


    /**
     * Worked example: setBoolean(2, true) on instance 5 writes a blank line, then
     * PreparedStatement[5].setBoolean(int parameterIndex, boolean x), parameterIndex = 2 and x =
     * true, and finally OK once the driver accepts the value.
     */
    public final void setBoolean(int parameterIndex, boolean x) throws SQLException {
        logger.println("\n" + this + ".setBoolean(int parameterIndex, boolean x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setBoolean(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The byte is printed through string concatenation as a signed decimal, so (byte) 0xFF appears
     * as x = -1.
     */
    public final void setByte(int parameterIndex, byte x) throws SQLException {
        logger.println("\n" + this + ".setByte(int parameterIndex, byte x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setByte(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Same logging order as setByte; the short is printed as a signed decimal.
     */
    public final void setShort(int parameterIndex, short x) throws SQLException {
        logger.println("\n" + this + ".setShort(int parameterIndex, short x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setShort(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * parameterIndex is printed before the driver checks it. An out-of-range index such as 0 still
     * leaves its header and argument lines in the log, followed by no OK.
     */
    public final void setInt(int parameterIndex, int x) throws SQLException {
        logger.println("\n" + this + ".setInt(int parameterIndex, int x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setInt(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final void setLong(int parameterIndex, long x) throws SQLException {
        logger.println("\n" + this + ".setLong(int parameterIndex, long x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setLong(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Concatenation prints the shortest decimal that identifies the float, so 0.1f appears as 0.1
     * rather than its full binary expansion.
     */
    public final void setFloat(int parameterIndex, float x) throws SQLException {
        logger.println("\n" + this + ".setFloat(int parameterIndex, float x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setFloat(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * NaN and the infinities print as NaN and Infinity. Whether the driver accepts them is up to
     * the delegate, and a rejection goes through the catch like any other failure.
     */
    public final void setDouble(int parameterIndex, double x) throws SQLException {
        logger.println("\n" + this + ".setDouble(int parameterIndex, double x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setDouble(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * BigDecimal prints with its toString, which can use exponent notation. new BigDecimal("1E+3")
     * appears as x = 1E+3, and a null x appears as x = null.
     */
    public final void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        logger.println("\n" + this + ".setBigDecimal(int parameterIndex, BigDecimal x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setBigDecimal(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * A null x is logged as x = null and passed to the driver unchanged, so the log cannot tell a
     * null from the four-letter string null.
     */
    public final void setString(int parameterIndex, String x) throws SQLException {
        logger.println("\n" + this + ".setString(int parameterIndex, String x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setString(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The array goes through logger.bytesToString because plain concatenation of an array prints
     * only its type and identity hash.
     */
    public final void setBytes(int parameterIndex, byte x[]) throws SQLException {
        logger.println("\n" + this + ".setBytes(int parameterIndex, byte[] x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + logger.bytesToString(x));
        logger.enter();
        try {
            statement.setBytes(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * java.sql.Date prints in yyyy-mm-dd form, so any time-of-day part of the underlying
     * millisecond value does not show in the log.
     */
    public final void setDate(int parameterIndex, java.sql.Date x) throws SQLException {
        logger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setDate(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * java.sql.Time prints as hh:mm:ss, so milliseconds and the date part of the value are not
     * shown.
     */
    public final void setTime(int parameterIndex, Time x) throws SQLException {
        logger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setTime(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Timestamp.toString includes the fractional seconds, so the nanosecond part handed to the
     * driver is visible in the log.
     */
    public final void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        logger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setTimestamp(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    public final void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // x is replaced by what loggedInputObject returns before anything is printed, so the log
        // lines and the driver both see that returned object rather than the caller's stream. The
        // cast runs before enter() and outside the try, so a ClassCastException here escapes
        // unconverted and leaves enter/leave unaffected.
        x = (InputStream) logger.loggedInputObject(x);
        logger.println("\n" + this + ".setAsciiStream(int parameterIndex, java.io.InputStream x, int length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            statement.setAsciiStream(parameterIndex, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Same replace-then-log order as setAsciiStream. The int length is passed through unchanged,
     * and the driver decides what a negative or oversized value does.
     */
    public final void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        x = (InputStream) logger.loggedInputObject(x);
        logger.println("\n" + this + ".setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            statement.setUnicodeStream(parameterIndex, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Binary counterpart of setAsciiStream, with the same replacement of x by the object
     * loggedInputObject returns.
     */
    public final void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        x = (InputStream) logger.loggedInputObject(x);
        logger.println("\n" + this + ".setBinaryStream(int parameterIndex, java.io.InputStream x, int length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            statement.setBinaryStream(parameterIndex, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Takes no arguments, so only the header and OK bracket the driver call. The log keeps no
     * record of which parameter values were dropped.
     */
    public final void clearParameters() throws SQLException {
        logger.println("\n" + this + ".clearParameters()");
        logger.enter();
        try {
            statement.clearParameters();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * No cast is needed after loggedInputObject because x is an Object, so any returned value is
     * accepted. targetSqlType and scale are logged as raw ints.
     */
    public final void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
        x = logger.loggedInputObject(x);
        logger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType, int scale)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("targetSqlType = " + targetSqlType);
        logger.println("scale = " + scale);
        logger.enter();
        try {
            statement.setObject(parameterIndex, x, targetSqlType, scale);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Same flow as the four-argument overload, without the scale line.
     */
    public final void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        x = logger.loggedInputObject(x);
        logger.println("\n" + this + ".setObject(int parameterIndex, Object x, int targetSqlType)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("targetSqlType = " + targetSqlType);
        logger.enter();
        try {
            statement.setObject(parameterIndex, x, targetSqlType);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * With no target type, the driver maps from the runtime class of the object it receives. That
     * is the object loggedInputObject returned, so its class, not necessarily the caller's,
     * decides the mapping.
     */
    public final void setObject(int parameterIndex, Object x) throws SQLException {
        x = logger.loggedInputObject(x);
        logger.println("\n" + this + ".setObject(int parameterIndex, Object x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setObject(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Only the header and OK are logged. To see the values in a batch entry, read back through the
     * set calls logged before this addBatch.
     */
    public final void addBatch() throws SQLException {
        logger.println("\n" + this + ".addBatch()");
        logger.enter();
        try {
            statement.addBatch();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The parameter is named reader but logged under the label x. As with the stream setters, the
     * object returned by loggedInputObject, cast to Reader, replaces it before logging.
     */
    public final void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        reader = (Reader) logger.loggedInputObject(reader);
        logger.println("\n" + this + ".setCharacterStream(int parameterIndex, java.io.Reader x, int length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + reader);
        logger.println("length = " + length);
        logger.enter();
        try {
            statement.setCharacterStream(parameterIndex, reader, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The object returned by loggedInputObject is cast back to Ref. A value that is not a Ref
     * would throw ClassCastException before enter(), outside the try.
     */
    public final void setRef(int parameterIndex, Ref x) throws SQLException {
        x = (Ref) logger.loggedInputObject(x);
        logger.println("\n" + this + ".setRef(int parameterIndex, Ref x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setRef(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Cast back to Blob after loggedInputObject, unlike setBlob(int, InputStream) further down,
     * which passes its argument unchanged.
     */
    public final void setBlob(int parameterIndex, Blob x) throws SQLException {
        x = (Blob) logger.loggedInputObject(x);
        logger.println("\n" + this + ".setBlob(int parameterIndex, Blob x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setBlob(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Same replace-and-cast step as setBlob, with Clob as the target type.
     */
    public final void setClob(int parameterIndex, Clob x) throws SQLException {
        x = (Clob) logger.loggedInputObject(x);
        logger.println("\n" + this + ".setClob(int parameterIndex, Clob x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setClob(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The Array is printed with its own toString, not element by element.
     */
    public final void setArray(int parameterIndex, Array x) throws SQLException {
        x = (Array) logger.loggedInputObject(x);
        logger.println("\n" + this + ".setArray(int parameterIndex, Array x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setArray(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The driver may return null when it cannot describe the columns. That case is passed through
     * as null and logged as OK (null) instead of being wrapped.
     */
    public final ResultSetMetaData getMetaData() throws SQLException {
        ResultSetMetaData rsmd;
        logger.println("\n" + this + ".getMetaData()");
        logger.enter();
        try {
            rsmd = statement.getMetaData();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        SpyResultSetMetaData spyRsmd = null;

        // The check ensures createResultSetMetaData never receives null. Its SpyResultSetMetaData
        // result is returned through the ResultSetMetaData return type.
        if (rsmd != null) {
            spyRsmd = SpyClassUtility.classCreator.createResultSetMetaData(rsmd, logger);
        }

        logger.println("OK (" + spyRsmd + ")");
        return spyRsmd;
    }

    /**
     * cal is printed with Calendar.toString, a long dump of its fields, so these calls produce
     * much longer log lines than the calendar-free overloads.
     */
    public final void setDate(int parameterIndex, java.sql.Date x, Calendar cal)
            throws SQLException {
        logger.println("\n" + this + ".setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("cal = " + cal);
        logger.enter();
        try {
            statement.setDate(parameterIndex, x, cal);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The calendar is logged beside x so a stored time that differs from x can be matched to the
     * calendar the driver was given.
     */
    public final void setTime(int parameterIndex, Time x, Calendar cal)
            throws SQLException {
        logger.println("\n" + this + ".setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("cal = " + cal);
        logger.enter();
        try {
            statement.setTime(parameterIndex, x, cal);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");

    }

    public final void setTimestamp(int parameterIndex, Timestamp x,
                                   Calendar cal)
            throws SQLException {
        logger.println("\n" + this + ".setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("cal = " + cal);
        logger.enter();
        try {
            statement.setTimestamp(parameterIndex, x, cal);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * URL concatenation prints the full external form, including any query string.
     */
    public final void setURL(int parameterIndex, URL x)
            throws SQLException {
        logger.println("\n" + this + ".setURL(int parameterIndex, java.net.URL x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            statement.setURL(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }


    /**
     * Unlike getMetaData, there is no null check: whatever the driver returns goes to
     * createParameterMetaData. The variable is reused to hold that result, so the OK line and the
     * return both use the created object.
     */
    public final ParameterMetaData getParameterMetaData() throws SQLException {
        logger.println("\n" + this + ".getParameterMetaData()");
        logger.enter();
        ParameterMetaData parameterMetaData;
        try {
            parameterMetaData = statement.getParameterMetaData();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        parameterMetaData = SpyClassUtility.classCreator.createParameterMetaData(parameterMetaData, logger);
        logger.println("OK (" + parameterMetaData + ")");
        return parameterMetaData;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Object overrides
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        // Identifies this wrapper only by its sequence number, for example PreparedStatement[5].
        // The number is unique only among wrappers initialized since the class was loaded, because
        // instanceCount starts at 0.
        return "PreparedStatement[" + instanceNumber + "]";
    }

    /**
     * The JDBC 4 setters from here on call the delegate through the PreparedStatement interface.
     * Unlike the int-length setters above, these do not pass their stream or reader through
     * loggedInputObject, so the caller's object reaches the driver unchanged.
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        // The caller's stream is logged and passed as given. There is no length line because this
        // overload takes none.
        logger.println("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();

        try {
            statement.setAsciiStream(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    /**
     * The long length is printed as given, so values above Integer.MAX_VALUE, which the int
     * overload cannot take, can be logged and passed on.
     */
    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        logger.println("\n" + this + ".setAsciiStream(int parameterIndex, InputStream x, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();

        try {
            statement.setAsciiStream(parameterIndex, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        logger.println("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.enter();

        try {
            statement.setBinaryStream(parameterIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        logger.println("\n" + this + ".setBinaryStream(int parameterIndex, InputStream x, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();

        try {
            statement.setBinaryStream(parameterIndex, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    /**
     * Takes a stream rather than a Blob, so it is a separate overload from setBlob(int, Blob). The
     * argument is logged under the label inputStream.
     */
    @Override
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        logger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("inputStream = " + inputStream);
        logger.enter();

        try {
            statement.setBlob(parameterIndex, inputStream);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        logger.println("\n" + this + ".setBlob(int parameterIndex, InputStream inputStream, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("inputStream = " + inputStream);
        logger.println("length = " + length);
        logger.enter();

        try {
            statement.setBlob(parameterIndex, inputStream, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    /**
     * The reader is logged under the label value and reaches the driver unchanged.
     */
    @Override
    public void setCharacterStream(int parameterIndex, Reader value) throws SQLException {
        logger.println("\n" + this + ".setCharacterStream(int parameterIndex, Reader value)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.enter();

        try {
            statement.setCharacterStream(parameterIndex, value);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    /**
     * Like the other long-length overloads, with length logged before the call.
     */
    @Override
    public void setCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        logger.println("\n" + this + ".setCharacterStream(int parameterIndex, Reader value, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.println("length = " + length);
        logger.enter();

        try {
            statement.setCharacterStream(parameterIndex, value, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    /**
     * Overloads setClob(int, Clob) by argument type. Because Clob and Reader are unrelated, a bare
     * null argument is ambiguous at compile time and callers must cast it to one of them.
     */
    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        logger.println("\n" + this + ".setClob(int parameterIndex, Reader reader)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("reader = " + reader);
        logger.enter();

        try {
            statement.setClob(parameterIndex, reader);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        logger.println("\n" + this + ".setClob(int parameterIndex, Reader reader, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enter();

        try {
            statement.setClob(parameterIndex, reader, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    /**
     * National-character counterpart of setCharacterStream, logged the same way under the label
     * value.
     */
    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        logger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.enter();

        try {
            statement.setNCharacterStream(parameterIndex, value);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        logger.println("\n" + this + ".setNCharacterStream(int parameterIndex, Reader value, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.println("length = " + length);
        logger.enter();

        try {
            statement.setNCharacterStream(parameterIndex, value, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    /**
     * The same compile-time ambiguity applies between this overload and setNClob(int, NClob) when
     * a bare null is passed.
     */
    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        logger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("reader = " + reader);
        logger.enter();

        try {
            statement.setNClob(parameterIndex, reader);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        logger.println("\n" + this + ".setNClob(int parameterIndex, Reader reader, long length)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enter();

        try {
            statement.setNClob(parameterIndex, reader, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }

    /**
     * Logged like setString, so a null value appears as value = null.
     */
    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        logger.println("\n" + this + ".setNString(int parameterIndex, String value)");
        logger.println("parameterIndex = " + parameterIndex);
        logger.println("value = " + value);
        logger.enter();

        try {
            statement.setNString(parameterIndex, value);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }

        logger.leave();
        logger.println("OK");
    }



// JDBC4 specific methods


  public void setNClob(int parameterIndex, NClob aNClob)
  throws SQLException
  {
    // Like the other JDBC 4 setters, this method is not final, so a subclass can replace it, while
    // the earlier setters are final. The NClob is logged and passed as given, not through
    // loggedInputObject.
    logger.println("\n"+this+".setNClob(int parameterIndex, NClob value)");
    logger.println("parameterIndex = "+parameterIndex);
    logger.println("value = "+aNClob);
    logger.enter();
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
   * The RowId is printed with its toString under the label x, and the driver receives the same
   * object.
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


  /**
   * Only the toString of xmlObject is logged; this method calls none of its getters before handing
   * it to the driver.
   */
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
   * Passes this wrapper, not the delegate, to WrapperHelper.isInstance, and declares no
   * SQLException.
   */
  public boolean isWrapperFor(Class<?> iface)
  { return
      WrapperHelper.isInstance(iface, this);
  }


  /**
   * Returns this wrapper cast to iface when WrapperHelper.castOrNull gives a non-null result.
   * Otherwise it throws SQLException naming the requested class. The wrapped driver statement is
   * not consulted.
   */
  public <T> T unwrap(Class<T> iface)
  throws SQLException
  {
    Object obj = WrapperHelper.castOrNull(iface, this);
    // A null from castOrNull is the only failure signal. The message uses getCanonicalName, which
    // returns null for local and anonymous classes, so the message then ends in null.
    if (obj == null)
      throw new SQLException("Cannot unwrap object to class "+
        iface.getCanonicalName());

    // The cast to T is unchecked because of erasure, so its correctness rests on castOrNull having
    // matched obj to iface.
    return (T) obj;
  }
}
