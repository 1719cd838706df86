/*
 * Instances are built either by a constructor or by the no-argument constructor followed by
 * initialize, which fills the delegate, logger, connection and optional spy statement and takes
 * the next instance number. Each interface method is a final pass-through that names itself as
 * ResultSet[n] in the log, so one trace can follow a single result set among many. Values read are
 * passed through SpyLogger on the way out, but streams, readers and lobs given to update methods
 * reach the driver unwrapped, so only their toString is logged. getStatement wraps and caches the
 * driver's statement on demand, while getMetaData wraps a fresh metadata object on every call.
 */
package com.talbemex.jdbcspy;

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
 * Logging proxy for a ResultSet. Every call writes the method name and each argument, runs the
 * delegate call between logger.enter() and logger.leave(), then writes "OK" with any result. Any
 * Throwable from the delegate is passed through logger.sqlException and rethrown from that call.
 * Objects, streams and LOBs read from it go through logger.loggedRetrievedObject, and its metadata
 * is handed out wrapped.
 */
public class SpyResultSet implements ResultSet {

    /**
     * The driver's result set; every logged method delegates to it, and the wrapper keeps no
     * cursor or row state of its own.
     */
    protected ResultSet resultSet;
    /**
     * Receives every header, argument and result line, and its enter/leave pair brackets each
     * delegate call.
     */
    protected SpyLogger logger;
    /**
     * Used only when getStatement has to wrap the driver's statement itself.
     */
    protected SpyConnection connection;
    /**
     * The spy statement that produced the result set; null for one made by a metadata call.
     */
    protected SpyStatement statement;
    /**
     * Set in initialize and 0 before that, so an instance that has not been initialised prints as
     * "ResultSet[0]".
     */
    private int instanceNumber;
    /**
     * Shared by all instances and only ever incremented.
     */
    private static int instanceCount = 0;

    /**
     * Leaves every field null. initialize() must run before any other method.
     */
    public SpyResultSet() {
    }

    /**
     * Leaves the spy statement null, so getStatement wraps the driver's statement the first time
     * it is asked for it.
     */
    public SpyResultSet(ResultSet resultSet, SpyLogger spyLogger, SpyConnection spyConnection) {
        initialize(resultSet, spyLogger, spyConnection);
    }

    /**
     * The given spy statement is what getStatement returns later, instead of a wrapper around the
     * driver's statement.
     */
    public SpyResultSet(SpyStatement spyStatement, ResultSet resultSet, SpyLogger spyLogger,
                        SpyConnection spyConnection) {
        initialize(spyStatement, resultSet, spyLogger, spyConnection);
    }

    /**
     * Same as the four-argument form with no spy statement.
     */
    public void initialize(ResultSet rs, SpyLogger spy, SpyConnection conn) {
        initialize(null, rs, spy, conn);
    }

    /**
     * Can be called again on an existing object to rebind it; every call replaces all four fields
     * and takes a fresh number.
     */
    public void initialize(SpyStatement spyStatement, ResultSet rs, SpyLogger spy, SpyConnection conn) {
        statement = spyStatement;
        resultSet = rs;
        logger = spy;
        connection = conn;
        // Because the number is taken here and not in a constructor, a rebound instance appears in
        // the log as a new result set.
        instanceNumber = ++instanceCount;
    }

    /**
     * "OK (true)" means the cursor is on a row, and "OK (false)" is logged once it has moved past
     * the last row. The header is written before the driver runs, so a failing next shows the
     * header followed by the exception lines and no OK line.
     */
    public final boolean next() throws SQLException {
        logger.println("\n" + this + ".next()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.next();
        } catch (Throwable t) {
            // leave() comes before sqlException so the bracket opened by enter() is closed on
            // failure too; the exception's lines are then written outside it.
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Only the driver's result set is closed. The wrapper keeps its fields, so later calls are
     * still logged and still reach the closed delegate.
     */
    public final void close() throws SQLException {
        logger.println("\n" + this + ".close()");
        logger.enter();
        try {
            resultSet.close();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Refers to the last column read through this wrapper, since every getter goes to the same
     * delegate. A logged 0, false or null from a getter is told apart from SQL NULL only by this
     * call's "OK (true)".
     */
    public final boolean wasNull() throws SQLException {
        logger.println("\n" + this + ".wasNull()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.wasNull();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * SQL NULL logs as "OK (null)" and an empty string as "OK ()". The whole value goes through
     * println, so embedded newlines become separate lines and long values are cut at linelimit.
     */
    public final String getString(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getString(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        String retVal;
        logger.enter();
        try {
            retVal = resultSet.getString(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Logs "OK (true)" or "OK (false)"; a SQL NULL also shows as false, so only a following
     * wasNull tells them apart.
     */
    public final boolean getBoolean(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getBoolean(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.getBoolean(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Logged signed in decimal, so a stored 0xFF shows as "OK (-1)", not in the hex form
     * bytesToString gives.
     */
    public final byte getByte(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getByte(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        byte retVal;
        logger.enter();
        try {
            retVal = resultSet.getByte(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The index is logged as passed, even an out-of-range one such as 0; the driver's complaint
     * then arrives through sqlException with no OK line.
     */
    public final short getShort(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getShort(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        short retVal;
        logger.enter();
        try {
            retVal = resultSet.getShort(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Example: column 2 holding 42 is logged as "columnIndex = 2" followed by "OK (42)", after the
     * header line.
     */
    public final int getInt(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getInt(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        int retVal;
        logger.enter();
        try {
            retVal = resultSet.getInt(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The long is printed in full decimal, so values beyond the int range log without loss.
     */
    public final long getLong(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getLong(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        long retVal;
        logger.enter();
        try {
            retVal = resultSet.getLong(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Float.toString rules apply to the OK line, so 1.0f logs as "OK (1.0)" and 1e10f as "OK
     * (1.0E10)".
     */
    public final float getFloat(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getFloat(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        float retVal;
        logger.enter();
        try {
            retVal = resultSet.getFloat(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * NaN and infinities log as "OK (NaN)" and "OK (Infinity)"; SQL NULL shows as "OK (0.0)".
     */
    public final double getDouble(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getDouble(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        double retVal;
        logger.enter();
        try {
            retVal = resultSet.getDouble(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Both the column and the requested scale are logged before the call. The result is shown
     * through BigDecimal.toString, which can use exponent notation, for example "1E+3".
     */
    public final BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        logger.println("\n" + this + ".getBigDecimal(int columnIndex, int scale)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("scale = " + scale);
        BigDecimal retVal;
        logger.enter();
        try {
            retVal = resultSet.getBigDecimal(columnIndex, scale);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Unlike updateBytes, the result is not passed through bytesToString: the OK line shows the
     * array's Object.toString form, or "null", not its contents.
     */
    public final byte[] getBytes(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getBytes(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        byte[] retVal;
        logger.enter();
        try {
            retVal = resultSet.getBytes(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * java.sql.Date prints in yyyy-mm-dd form, so only the date part shows in the OK line.
     */
    public final java.sql.Date getDate(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getDate(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        java.sql.Date retVal;
        logger.enter();
        try {
            retVal = resultSet.getDate(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * java.sql.Time prints in hh:mm:ss form, so any fraction of a second is absent from the log.
     */
    public final java.sql.Time getTime(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getTime(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        java.sql.Time retVal;
        logger.enter();
        try {
            retVal = resultSet.getTime(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Timestamp.toString includes the fractional seconds, so the logged value shows the full
     * precision the driver returned.
     */
    public final java.sql.Timestamp getTimestamp(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getTimestamp(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        java.sql.Timestamp retVal;
        logger.enter();
        try {
            retVal = resultSet.getTimestamp(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The stream is wrapped only after leave(), so the wrapper's own read lines come later, when
     * the caller reads. With logIS set the OK line names the wrapper, for example "OK
     * (InputStream[5])", which ties later read lines to this column.
     */
    public final java.io.InputStream getAsciiStream(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getAsciiStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        java.io.InputStream retVal;
        logger.enter();
        try {
            retVal = resultSet.getAsciiStream(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // The cast relies on loggedRetrievedObject returning either the stream itself or a
        // SpyInputStream around it; a null stays null.
        retVal = (java.io.InputStream) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Takes the same path as getAsciiStream; chunk reads through the wrapper later appear as hex
     * pairs.
     */
    public final java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getUnicodeStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        java.io.InputStream retVal;
        logger.enter();
        try {
            retVal = resultSet.getUnicodeStream(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // As in getAsciiStream, the wrapping runs after leave() and before the OK line, so the log
        // names what the caller actually receives.
        retVal = (java.io.InputStream) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Binary contents show up later in the wrapper's chunk-read lines as two hex digits a byte,
     * not here.
     */
    public final java.io.InputStream getBinaryStream(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getBinaryStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        java.io.InputStream retVal;
        logger.enter();
        try {
            retVal = resultSet.getBinaryStream(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // With logIS off the driver's stream is returned unchanged and the OK line shows its own
        // toString.
        retVal = (java.io.InputStream) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The label is logged exactly as passed, so spelling or case that the driver accepts or
     * rejects is visible in the log.
     */
    public final String getString(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getString(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        String retVal;
        logger.enter();
        try {
            retVal = resultSet.getString(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * A label the driver cannot find surfaces through sqlException, with its SQLState line and
     * stack trace and no OK line.
     */
    public final boolean getBoolean(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getBoolean(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.getBoolean(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Like the index form, the byte is logged signed in decimal.
     */
    public final byte getByte(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getByte(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        byte retVal;
        logger.enter();
        try {
            retVal = resultSet.getByte(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The label form logs "columnLabel = ..." where the index form logs "columnIndex = ...", so
     * the log shows how each column was addressed.
     */
    public final short getShort(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getShort(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        short retVal;
        logger.enter();
        try {
            retVal = resultSet.getShort(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Example: getInt("ID") on a value of 7 logs the header, "columnLabel = ID" and "OK (7)".
     */
    public final int getInt(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getInt(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        int retVal;
        logger.enter();
        try {
            retVal = resultSet.getInt(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * SQL NULL logs as "OK (0)", as with the index form.
     */
    public final long getLong(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getLong(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        long retVal;
        logger.enter();
        try {
            retVal = resultSet.getLong(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The OK line uses Float.toString, as in the index form.
     */
    public final float getFloat(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getFloat(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        float retVal;
        logger.enter();
        try {
            retVal = resultSet.getFloat(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The label is passed to the driver unchanged; the wrapper does no lookup of its own.
     */
    public final double getDouble(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getDouble(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        double retVal;
        logger.enter();
        try {
            retVal = resultSet.getDouble(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Logs both the label and the requested scale before delegating.
     */
    public final BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        logger.println("\n" + this + ".getBigDecimal(String columnLabel, int scale)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("scale = " + scale);
        BigDecimal retVal;
        logger.enter();
        try {
            retVal = resultSet.getBigDecimal(columnLabel, scale);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * As with the index form, the OK line shows the array's identity string, not the bytes.
     */
    public final byte[] getBytes(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getBytes(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        byte[] retVal;
        logger.enter();
        try {
            retVal = resultSet.getBytes(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * A null label is logged as "columnLabel = null" and still passed on to the driver.
     */
    public final java.sql.Date getDate(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getDate(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        java.sql.Date retVal;
        logger.enter();
        try {
            retVal = resultSet.getDate(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Same yyyy-mm-dd and hh:mm:ss printing rules as the index forms apply to the OK line.
     */
    public final java.sql.Time getTime(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getTime(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        java.sql.Time retVal;
        logger.enter();
        try {
            retVal = resultSet.getTime(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The OK line shows the driver's timestamp with its fraction of a second.
     */
    public final java.sql.Timestamp getTimestamp(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getTimestamp(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        java.sql.Timestamp retVal;
        logger.enter();
        try {
            retVal = resultSet.getTimestamp(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * A stream returned for a label is wrapped the same way as one returned for an index.
     */
    public final java.io.InputStream getAsciiStream(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getAsciiStream(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        java.io.InputStream retVal;
        logger.enter();
        try {
            retVal = resultSet.getAsciiStream(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // With logIS set the returned stream is a SpyInputStream, which logs each chunk read in
        // hex.
        retVal = (java.io.InputStream) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Same wrapping path as the other stream getters; a null from the driver is logged and
     * returned as null.
     */
    public final java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getUnicodeStream(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        java.io.InputStream retVal;
        logger.enter();
        try {
            retVal = resultSet.getUnicodeStream(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = (java.io.InputStream) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The wrapper's number in the OK line links this label to the read lines logged later.
     */
    public final java.io.InputStream getBinaryStream(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getBinaryStream(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        java.io.InputStream retVal;
        logger.enter();
        try {
            retVal = resultSet.getBinaryStream(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = (java.io.InputStream) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Each warning of the chain is logged on its own line before "OK", and the chain is returned
     * unchanged, so the caller sees the same warnings the log shows; a null chain logs only "OK".
     */
    public final SQLWarning getWarnings() throws SQLException {
        logger.println("\n" + this + ".getWarnings()");
        SQLWarning retVal;
        logger.enter();
        try {
            retVal = resultSet.getWarnings();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.printSqlWarning(retVal);
        logger.println("OK");
        return retVal;
    }

    /**
     * The driver's warnings are cleared; the warnings logged earlier stay in the log.
     */
    public final void clearWarnings() throws SQLException {
        logger.println("\n" + this + ".clearWarnings()");
        logger.enter();
        try {
            resultSet.clearWarnings();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The cursor name is logged as the driver returns it, "OK (null)" when there is none.
     */
    public final String getCursorName() throws SQLException {
        logger.println("\n" + this + ".getCursorName()");
        String retVal;
        logger.enter();
        try {
            retVal = resultSet.getCursorName();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Unlike the typed getters, the value may be swapped: with logLobs set a driver clob comes
     * back as SpyClob, and with logIS set a stream or reader comes back as its spy wrapper.
     * Anything else, including an NClob or null, is returned unchanged.
     */
    public final Object getObject(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getObject(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        Object retVal;
        logger.enter();
        try {
            retVal = resultSet.getObject(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // The swap is done before the OK line, so the log shows the object the caller actually
        // gets.
        retVal = logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Same swapping rules as the index form; only how the column is named in the log differs.
     */
    public final Object getObject(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getObject(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        Object retVal;
        logger.enter();
        try {
            retVal = resultSet.getObject(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The driver's 1-based position is logged; for example, a label matching the first column logs
     * "OK (1)".
     */
    public final int findColumn(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".findColumn(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        int retVal;
        logger.enter();
        try {
            retVal = resultSet.findColumn(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * With logIS set the caller gets a SpyReader, whose chunk reads are logged as text.
     */
    public final java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getCharacterStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        java.io.Reader retVal;
        logger.enter();
        try {
            retVal = resultSet.getCharacterStream(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // loggedRetrievedObject gives back a Reader either unchanged or as a SpyReader, so the
        // cast holds; null passes through.
        retVal = (java.io.Reader) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Same reader wrapping as the index form, keyed by label in the log.
     */
    public final java.io.Reader getCharacterStream(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getCharacterStream(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        java.io.Reader retVal;
        logger.enter();
        try {
            retVal = resultSet.getCharacterStream(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = (java.io.Reader) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * This form has no scale argument, so the driver's own scale shows in the OK line.
     */
    public final BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getBigDecimal(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        BigDecimal retVal;
        logger.enter();
        try {
            retVal = resultSet.getBigDecimal(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The label form of the scale-less getter; the BigDecimal prints through its toString.
     */
    public final BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getBigDecimal(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        BigDecimal retVal;
        logger.enter();
        try {
            retVal = resultSet.getBigDecimal(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The boolean is the driver's cursor state; the wrapper keeps none, so this call is logged
     * even when nothing moved.
     */
    public final boolean isBeforeFirst() throws SQLException {
        logger.println("\n" + this + ".isBeforeFirst()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.isBeforeFirst();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Logged as "OK (true)" once next has returned false on a non-empty result.
     */
    public final boolean isAfterLast() throws SQLException {
        logger.println("\n" + this + ".isAfterLast()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.isAfterLast();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Logs the driver's answer for the current row.
     */
    public final boolean isFirst() throws SQLException {
        logger.println("\n" + this + ".isFirst()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.isFirst();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Depending on the driver this can cost a look-ahead, which happens inside the enter/leave
     * bracket.
     */
    public final boolean isLast() throws SQLException {
        logger.println("\n" + this + ".isLast()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.isLast();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * A void cursor move; its log shows only the header and "OK".
     */
    public final void beforeFirst() throws SQLException {
        logger.println("\n" + this + ".beforeFirst()");
        logger.enter();
        try {
            resultSet.beforeFirst();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Moves the delegate's cursor; later getters log against the row it lands on.
     */
    public final void afterLast() throws SQLException {
        logger.println("\n" + this + ".afterLast()");
        logger.enter();
        try {
            resultSet.afterLast();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * "OK (false)" means the result set has no rows.
     */
    public final boolean first() throws SQLException {
        logger.println("\n" + this + ".first()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.first();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * As with first, "OK (false)" means there are no rows.
     */
    public final boolean last() throws SQLException {
        logger.println("\n" + this + ".last()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.last();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Per JDBC, 0 means no current row, for example before the first row or after the last.
     */
    public final int getRow() throws SQLException {
        logger.println("\n" + this + ".getRow()");
        int retVal;
        logger.enter();
        try {
            retVal = resultSet.getRow();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The row number is logged as passed. Per JDBC a negative value counts from the end, so -1 is
     * the last row, and the boolean says whether the cursor is on a row.
     */
    public final boolean absolute(int row) throws SQLException {
        logger.println("\n" + this + ".absolute(int row)");
        logger.println("row = " + row);
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.absolute(row);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The offset is logged as passed; 0 leaves the cursor where it is.
     */
    public final boolean relative(int rows) throws SQLException {
        logger.println("\n" + this + ".relative(int rows)");
        logger.println("rows = " + rows);
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.relative(rows);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * "OK (false)" means the cursor has moved before the first row.
     */
    public final boolean previous() throws SQLException {
        logger.println("\n" + this + ".previous()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.previous();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The direction is logged as its int constant, not as a name.
     */
    public final void setFetchDirection(int direction) throws SQLException {
        logger.println("\n" + this + ".setFetchDirection(int direction)");
        logger.println("direction = " + direction);
        logger.enter();
        try {
            resultSet.setFetchDirection(direction);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The OK line shows the driver's int constant.
     */
    public final int getFetchDirection() throws SQLException {
        logger.println("\n" + this + ".getFetchDirection()");
        int retVal;
        logger.enter();
        try {
            retVal = resultSet.getFetchDirection();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The requested size is logged; whether the driver uses it is not shown here.
     */
    public final void setFetchSize(int rows) throws SQLException {
        logger.println("\n" + this + ".setFetchSize(int rows)");
        logger.println("rows = " + rows);
        logger.enter();
        try {
            resultSet.setFetchSize(rows);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Logs the driver's current fetch size, which may differ from what setFetchSize asked for.
     */
    public final int getFetchSize() throws SQLException {
        logger.println("\n" + this + ".getFetchSize()");
        int retVal;
        logger.enter();
        try {
            retVal = resultSet.getFetchSize();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The result set type is logged as its int constant.
     */
    public final int getType() throws SQLException {
        logger.println("\n" + this + ".getType()");
        int retVal;
        logger.enter();
        try {
            retVal = resultSet.getType();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The concurrency mode is logged as its int constant.
     */
    public final int getConcurrency() throws SQLException {
        logger.println("\n" + this + ".getConcurrency()");
        int retVal;
        logger.enter();
        try {
            retVal = resultSet.getConcurrency();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Logs the driver's answer for the current row.
     */
    public final boolean rowUpdated() throws SQLException {
        logger.println("\n" + this + ".rowUpdated()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.rowUpdated();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Logs the driver's answer for the current row.
     */
    public final boolean rowInserted() throws SQLException {
        logger.println("\n" + this + ".rowInserted()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.rowInserted();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Logs the driver's answer for the current row.
     */
    public final boolean rowDeleted() throws SQLException {
        logger.println("\n" + this + ".rowDeleted()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.rowDeleted();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Only the index is logged. Per the JDBC contract, nothing reaches the database until
     * updateRow or insertRow, which are logged separately.
     */
    public final void updateNull(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".updateNull(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        logger.enter();
        try {
            resultSet.updateNull(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The new value is logged before the call, so a rejected update still shows what was tried,
     * followed by the exception lines instead of "OK".
     */
    public final void updateBoolean(int columnIndex, boolean x) throws SQLException {
        logger.println("\n" + this + ".updateBoolean(int columnIndex, boolean x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateBoolean(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The value is logged signed in decimal, for example "x = -128".
     */
    public final void updateByte(int columnIndex, byte x) throws SQLException {
        logger.println("\n" + this + ".updateByte(int columnIndex, byte x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateByte(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Void updates end with a bare "OK", since the driver returns nothing.
     */
    public final void updateShort(int columnIndex, short x) throws SQLException {
        logger.println("\n" + this + ".updateShort(int columnIndex, short x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateShort(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Example: updateInt(3, 42) writes the header, "columnIndex = 3", "x = 42", then "OK".
     */
    public final void updateInt(int columnIndex, int x) throws SQLException {
        logger.println("\n" + this + ".updateInt(int columnIndex, int x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateInt(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The long is logged in full decimal before it is passed on.
     */
    public final void updateLong(int columnIndex, long x) throws SQLException {
        logger.println("\n" + this + ".updateLong(int columnIndex, long x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateLong(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The log line uses Float.toString; the driver receives the float itself, not that text.
     */
    public final void updateFloat(int columnIndex, float x) throws SQLException {
        logger.println("\n" + this + ".updateFloat(int columnIndex, float x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateFloat(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * NaN and infinities are logged as text and passed to the driver as given.
     */
    public final void updateDouble(int columnIndex, double x) throws SQLException {
        logger.println("\n" + this + ".updateDouble(int columnIndex, double x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateDouble(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * A null x logs as "x = null" and is passed on as null.
     */
    public final void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        logger.println("\n" + this + ".updateBigDecimal(int columnIndex, BigDecimal x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateBigDecimal(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The string goes through println whole, so embedded newlines become separate log lines, each
     * with its own prefixes.
     */
    public final void updateString(int columnIndex, String x) throws SQLException {
        logger.println("\n" + this + ".updateString(int columnIndex, String x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateString(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Logged in hex through bytesToString, for example {1, -2} as "x = 01fe", and null as "x =
     * null". The whole array is one log line, so linelimit can cut a large value.
     */
    public final void updateBytes(int columnIndex, byte[] x) throws SQLException {
        logger.println("\n" + this + ".updateBytes(int columnIndex, byte[] x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + logger.bytesToString(x));
        logger.enter();
        try {
            resultSet.updateBytes(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Logged in yyyy-mm-dd form, which hides any time part the object carries.
     */
    public final void updateDate(int columnIndex, java.sql.Date x) throws SQLException {
        logger.println("\n" + this + ".updateDate(int columnIndex, java.sql.Date x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateDate(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Logged in hh:mm:ss form before delegating.
     */
    public final void updateTime(int columnIndex, java.sql.Time x) throws SQLException {
        logger.println("\n" + this + ".updateTime(int columnIndex, java.sql.Time x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateTime(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The logged form includes the fraction of a second.
     */
    public final void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException {
        logger.println("\n" + this + ".updateTimestamp(int columnIndex, java.sql.Timestamp x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateTimestamp(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * x goes to the driver as received, not through loggedInputObject, so the driver's reads on it
     * are not logged, only its toString here.
     */
    public final void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
        logger.println("\n" + this + ".updateAsciiStream(int columnIndex, java.io.InputStream x, int length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateAsciiStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * As with updateAsciiStream, the stream reaches the driver unwrapped; the int length is logged
     * as passed.
     */
    public final void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
        logger.println("\n" + this + ".updateBinaryStream(int columnIndex, java.io.InputStream x, int length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateBinaryStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The reader is passed on unwrapped, so the characters the driver reads do not appear in the
     * log.
     */
    public final void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException {
        logger.println("\n" + this + ".updateCharacterStream(int columnIndex, java.io.Reader x, int length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateCharacterStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * scaleOrLength is logged as a bare number; what it means depends on the type of x.
     */
    public final void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        logger.println("\n" + this + ".updateObject(int columnIndex, Object x, int scaleOrLength)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("scaleOrLength = " + scaleOrLength);
        logger.enter();
        try {
            resultSet.updateObject(columnIndex, x, scaleOrLength);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * x is logged through its toString; for a byte[] that gives the array's identity, since only
     * updateBytes uses bytesToString.
     */
    public final void updateObject(int columnIndex, Object x) throws SQLException {
        logger.println("\n" + this + ".updateObject(int columnIndex, Object x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateObject(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Same as the index form; the label is logged as written and resolved by the driver.
     */
    public final void updateNull(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".updateNull(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        logger.enter();
        try {
            resultSet.updateNull(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; the value is logged before the driver sees it.
     */
    public final void updateBoolean(String columnLabel, boolean x) throws SQLException {
        logger.println("\n" + this + ".updateBoolean(String columnLabel, boolean x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateBoolean(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; the byte is logged signed in decimal.
     */
    public final void updateByte(String columnLabel, byte x) throws SQLException {
        logger.println("\n" + this + ".updateByte(String columnLabel, byte x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateByte(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; a bare "OK" follows a successful update.
     */
    public final void updateShort(String columnLabel, short x) throws SQLException {
        logger.println("\n" + this + ".updateShort(String columnLabel, short x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateShort(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; for example updateInt("QTY", 5) logs "columnLabel = QTY" and "x = 5".
     */
    public final void updateInt(String columnLabel, int x) throws SQLException {
        logger.println("\n" + this + ".updateInt(String columnLabel, int x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateInt(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateLong.
     */
    public final void updateLong(String columnLabel, long x) throws SQLException {
        logger.println("\n" + this + ".updateLong(String columnLabel, long x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateLong(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; the log line uses Float.toString.
     */
    public final void updateFloat(String columnLabel, float x) throws SQLException {
        logger.println("\n" + this + ".updateFloat(String columnLabel, float x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateFloat(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateDouble.
     */
    public final void updateDouble(String columnLabel, double x) throws SQLException {
        logger.println("\n" + this + ".updateDouble(String columnLabel, double x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateDouble(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; null logs as "x = null".
     */
    public final void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        logger.println("\n" + this + ".updateBigDecimal(String columnLabel, BigDecimal x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateBigDecimal(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; newlines in x split the logged value over several lines.
     */
    public final void updateString(String columnLabel, String x) throws SQLException {
        logger.println("\n" + this + ".updateString(String columnLabel, String x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateString(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; hex through bytesToString, so two characters per byte count toward linelimit.
     */
    public final void updateBytes(String columnLabel, byte[] x) throws SQLException {
        logger.println("\n" + this + ".updateBytes(String columnLabel, byte[] x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + logger.bytesToString(x));
        logger.enter();
        try {
            resultSet.updateBytes(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; yyyy-mm-dd in the log.
     */
    public final void updateDate(String columnLabel, java.sql.Date x) throws SQLException {
        logger.println("\n" + this + ".updateDate(String columnLabel, java.sql.Date x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateDate(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateTime.
     */
    public final void updateTime(String columnLabel, java.sql.Time x) throws SQLException {
        logger.println("\n" + this + ".updateTime(String columnLabel, java.sql.Time x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateTime(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateTimestamp.
     */
    public final void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException {
        logger.println("\n" + this + ".updateTimestamp(String columnLabel, java.sql.Timestamp x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateTimestamp(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; the stream reaches the driver unwrapped and only its toString is logged.
     */
    public final void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
        logger.println("\n" + this + ".updateAsciiStream(String columnLabel, java.io.InputStream x, int length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateAsciiStream(columnLabel, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; the binary stream is not wrapped, so its bytes are not logged.
     */
    public final void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException {
        logger.println("\n" + this + ".updateBinaryStream(String columnLabel, java.io.InputStream x, int length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateBinaryStream(columnLabel, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; here the argument is named reader, and that name appears in the log line.
     */
    public final void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException {
        logger.println("\n" + this + ".updateCharacterStream(String columnLabel, java.io.Reader reader, int length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateCharacterStream(columnLabel, reader, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; the scale or length is logged as a bare number.
     */
    public final void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        logger.println("\n" + this + ".updateObject(String columnLabel, Object x, int scaleOrLength)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.println("scaleOrLength = " + scaleOrLength);
        logger.enter();
        try {
            resultSet.updateObject(columnLabel, x, scaleOrLength);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; x appears through its toString.
     */
    public final void updateObject(String columnLabel, Object x) throws SQLException {
        logger.println("\n" + this + ".updateObject(String columnLabel, Object x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateObject(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Per the JDBC contract, this is where the values set on the insert row reach the database; a
     * failure here is logged with SQLState and stack trace.
     */
    public final void insertRow() throws SQLException {
        logger.println("\n" + this + ".insertRow()");
        logger.enter();
        try {
            resultSet.insertRow();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Sends the pending column updates of the current row; each update was already logged when it
     * was made.
     */
    public final void updateRow() throws SQLException {
        logger.println("\n" + this + ".updateRow()");
        logger.enter();
        try {
            resultSet.updateRow();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Deletes the current row through the driver; the wrapper keeps no row state to adjust.
     */
    public final void deleteRow() throws SQLException {
        logger.println("\n" + this + ".deleteRow()");
        logger.enter();
        try {
            resultSet.deleteRow();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Reloads the current row in the driver; later getters log the refreshed values.
     */
    public final void refreshRow() throws SQLException {
        logger.println("\n" + this + ".refreshRow()");
        logger.enter();
        try {
            resultSet.refreshRow();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Drops pending updates in the driver; the update lines already logged stay in the log.
     */
    public final void cancelRowUpdates() throws SQLException {
        logger.println("\n" + this + ".cancelRowUpdates()");
        logger.enter();
        try {
            resultSet.cancelRowUpdates();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * A cursor move with no result, logged as header and "OK".
     */
    public final void moveToInsertRow() throws SQLException {
        logger.println("\n" + this + ".moveToInsertRow()");
        logger.enter();
        try {
            resultSet.moveToInsertRow();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Returns the driver's cursor from the insert row.
     */
    public final void moveToCurrentRow() throws SQLException {
        logger.println("\n" + this + ".moveToCurrentRow()");
        logger.enter();
        try {
            resultSet.moveToCurrentRow();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The type map is logged through Map.toString, and the result gets the same swapping as the
     * plain getObject.
     */
    public final Object getObject(int columnIndex, java.util.Map<String,Class<?>> map) throws SQLException {
        logger.println("\n" + this + ".getObject(int columnIndex, java.util.Map<String,Class<?>> map)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("map = " + map);
        Object retVal;
        logger.enter();
        try {
            retVal = resultSet.getObject(columnIndex, map);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The cast back to Ref works because loggedRetrievedObject returns it unchanged unless it is
     * also a stream, reader or non-NClob BaseClob2 under the matching flag.
     */
    public final Ref getRef(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getRef(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        Ref retVal;
        logger.enter();
        try {
            retVal = resultSet.getRef(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = (Ref) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * A Blob is not a type loggedRetrievedObject wraps by itself, so it normally comes back as the
     * driver gave it, and its reads are not logged.
     */
    public final Blob getBlob(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getBlob(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        Blob retVal;
        logger.enter();
        try {
            retVal = resultSet.getBlob(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = (Blob) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * With logLobs set, a driver clob of type BaseClob2 comes back as SpyClob.
     */
    public final Clob getClob(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getClob(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        Clob retVal;
        logger.enter();
        try {
            retVal = resultSet.getClob(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // The cast needs the SpyClob wrapper to be a Clob; a null passes through.
        retVal = (Clob) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Arrays go through the same check as Ref, and normally come back unchanged.
     */
    public final Array getArray(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getArray(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        Array retVal;
        logger.enter();
        try {
            retVal = resultSet.getArray(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = (Array) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form of getObject with a type map; the same swapping applies.
     */
    public final Object getObject(String columnLabel, java.util.Map<String,Class<?>> map) throws SQLException {
        logger.println("\n" + this + ".getObject(String columnLabel, java.util.Map<String,Class<?>> map)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("map = " + map);
        Object retVal;
        logger.enter();
        try {
            retVal = resultSet.getObject(columnLabel, map);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form of getRef.
     */
    public final Ref getRef(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getRef(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        Ref retVal;
        logger.enter();
        try {
            retVal = resultSet.getRef(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = (Ref) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form of getBlob; the blob's reads stay unlogged.
     */
    public final Blob getBlob(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getBlob(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        Blob retVal;
        logger.enter();
        try {
            retVal = resultSet.getBlob(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = (Blob) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form of getClob; the same logLobs swap applies.
     */
    public final Clob getClob(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getClob(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        Clob retVal;
        logger.enter();
        try {
            retVal = resultSet.getClob(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = (Clob) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form of getArray.
     */
    public final Array getArray(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getArray(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        Array retVal;
        logger.enter();
        try {
            retVal = resultSet.getArray(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = (Array) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The Calendar is logged through its toString, a long dump of its fields that linelimit may
     * cut.
     */
    public final java.sql.Date getDate(int columnIndex, Calendar cal) throws SQLException {
        logger.println("\n" + this + ".getDate(int columnIndex, Calendar cal)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("cal = " + cal);
        java.sql.Date retVal;
        logger.enter();
        try {
            retVal = resultSet.getDate(columnIndex, cal);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form with a Calendar; the Calendar and the label are both logged before delegating.
     */
    public final java.sql.Date getDate(String columnLabel, Calendar cal) throws SQLException {
        logger.println("\n" + this + ".getDate(String columnLabel, Calendar cal)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("cal = " + cal);
        java.sql.Date retVal;
        logger.enter();
        try {
            retVal = resultSet.getDate(columnLabel, cal);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The Calendar goes to the driver unchanged; only its text is logged.
     */
    public final java.sql.Time getTime(int columnIndex, Calendar cal) throws SQLException {
        logger.println("\n" + this + ".getTime(int columnIndex, Calendar cal)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("cal = " + cal);
        java.sql.Time retVal;
        logger.enter();
        try {
            retVal = resultSet.getTime(columnIndex, cal);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form of getTime with a Calendar.
     */
    public final java.sql.Time getTime(String columnLabel, Calendar cal) throws SQLException {
        logger.println("\n" + this + ".getTime(String columnLabel, Calendar cal)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("cal = " + cal);
        java.sql.Time retVal;
        logger.enter();
        try {
            retVal = resultSet.getTime(columnLabel, cal);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The OK line shows the Timestamp the driver built with this Calendar.
     */
    public final java.sql.Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        logger.println("\n" + this + ".getTimestamp(int columnIndex, Calendar cal)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("cal = " + cal);
        java.sql.Timestamp retVal;
        logger.enter();
        try {
            retVal = resultSet.getTimestamp(columnIndex, cal);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form of getTimestamp with a Calendar.
     */
    public final java.sql.Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        logger.println("\n" + this + ".getTimestamp(String columnLabel, Calendar cal)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("cal = " + cal);
        java.sql.Timestamp retVal;
        logger.enter();
        try {
            retVal = resultSet.getTimestamp(columnLabel, cal);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The URL is logged through its toString, "OK (null)" for SQL NULL.
     */
    public final java.net.URL getURL(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getURL(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        java.net.URL retVal;
        logger.enter();
        try {
            retVal = resultSet.getURL(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form of getURL; a driver failure to build a URL arrives through sqlException.
     */
    public final java.net.URL getURL(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getURL(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        java.net.URL retVal;
        logger.enter();
        try {
            retVal = resultSet.getURL(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The Ref is logged through its toString and passed on unchanged.
     */
    public final void updateRef(int columnIndex, java.sql.Ref x) throws SQLException {
        logger.println("\n" + this + ".updateRef(int columnIndex, java.sql.Ref x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateRef(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateRef.
     */
    public final void updateRef(String columnLabel, java.sql.Ref x) throws SQLException {
        logger.println("\n" + this + ".updateRef(String columnLabel, java.sql.Ref x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateRef(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The Blob is passed on as given, not wrapped, and only its toString is logged.
     */
    public final void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException {
        logger.println("\n" + this + ".updateBlob(int columnIndex, java.sql.Blob x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateBlob(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateBlob with a Blob object.
     */
    public final void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException {
        logger.println("\n" + this + ".updateBlob(String columnLabel, java.sql.Blob x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateBlob(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The Clob is passed on as given; a SpyClob handed back earlier would be passed as that
     * wrapper.
     */
    public final void updateClob(int columnIndex, java.sql.Clob x) throws SQLException {
        logger.println("\n" + this + ".updateClob(int columnIndex, java.sql.Clob x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateClob(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateClob with a Clob object.
     */
    public final void updateClob(String columnLabel, java.sql.Clob x) throws SQLException {
        logger.println("\n" + this + ".updateClob(String columnLabel, java.sql.Clob x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateClob(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The Array is logged through its toString.
     */
    public final void updateArray(int columnIndex, java.sql.Array x) throws SQLException {
        logger.println("\n" + this + ".updateArray(int columnIndex, java.sql.Array x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateArray(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateArray.
     */
    public final void updateArray(String columnLabel, java.sql.Array x) throws SQLException {
        logger.println("\n" + this + ".updateArray(String columnLabel, java.sql.Array x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateArray(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The RowId is not passed through loggedRetrievedObject; its toString form comes from the
     * driver.
     */
    public final RowId getRowId(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getRowId(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        RowId retVal;
        logger.enter();
        try {
            retVal = resultSet.getRowId(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form of getRowId.
     */
    public final RowId getRowId(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getRowId(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        RowId retVal;
        logger.enter();
        try {
            retVal = resultSet.getRowId(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The RowId is logged and passed on unchanged.
     */
    public final void updateRowId(int columnIndex, RowId x) throws SQLException {
        logger.println("\n" + this + ".updateRowId(int columnIndex, RowId x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateRowId(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateRowId.
     */
    public final void updateRowId(String columnLabel, RowId x) throws SQLException {
        logger.println("\n" + this + ".updateRowId(String columnLabel, RowId x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateRowId(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The holdability is logged as its int constant.
     */
    public final int getHoldability() throws SQLException {
        logger.println("\n" + this + ".getHoldability()");
        int retVal;
        logger.enter();
        try {
            retVal = resultSet.getHoldability();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Reflects only the delegate: closing the wrapper is closing the delegate, and the wrapper has
     * no state of its own.
     */
    public final boolean isClosed() throws SQLException {
        logger.println("\n" + this + ".isClosed()");
        boolean retVal;
        logger.enter();
        try {
            retVal = resultSet.isClosed();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Logged like updateString, with the argument named nString.
     */
    public final void updateNString(int columnIndex, String nString) throws SQLException {
        logger.println("\n" + this + ".updateNString(int columnIndex, String nString)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("nString = " + nString);
        logger.enter();
        try {
            resultSet.updateNString(columnIndex, nString);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateNString.
     */
    public final void updateNString(String columnLabel, String nString) throws SQLException {
        logger.println("\n" + this + ".updateNString(String columnLabel, String nString)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("nString = " + nString);
        logger.enter();
        try {
            resultSet.updateNString(columnLabel, nString);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The NClob is logged through its toString and passed on unchanged.
     */
    public final void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        logger.println("\n" + this + ".updateNClob(int columnIndex, NClob nClob)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("nClob = " + nClob);
        logger.enter();
        try {
            resultSet.updateNClob(columnIndex, nClob);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateNClob with an NClob object.
     */
    public final void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        logger.println("\n" + this + ".updateNClob(String columnLabel, NClob nClob)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("nClob = " + nClob);
        logger.enter();
        try {
            resultSet.updateNClob(columnLabel, nClob);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Not passed through loggedRetrievedObject, so an NClob is always returned as the driver gave
     * it, in line with the NClob exclusion there.
     */
    public final NClob getNClob(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getNClob(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        NClob retVal;
        logger.enter();
        try {
            retVal = resultSet.getNClob(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form; the NClob comes back unwrapped.
     */
    public final NClob getNClob(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getNClob(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        NClob retVal;
        logger.enter();
        try {
            retVal = resultSet.getNClob(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The SQLXML object is returned unwrapped, so reads of its contents are not logged.
     */
    public final SQLXML getSQLXML(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getSQLXML(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        SQLXML retVal;
        logger.enter();
        try {
            retVal = resultSet.getSQLXML(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form of getSQLXML.
     */
    public final SQLXML getSQLXML(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getSQLXML(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        SQLXML retVal;
        logger.enter();
        try {
            retVal = resultSet.getSQLXML(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The SQLXML object is logged through its toString only; its contents are not read here.
     */
    public final void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        logger.println("\n" + this + ".updateSQLXML(int columnIndex, SQLXML xmlObject)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("xmlObject = " + xmlObject);
        logger.enter();
        try {
            resultSet.updateSQLXML(columnIndex, xmlObject);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateSQLXML.
     */
    public final void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        logger.println("\n" + this + ".updateSQLXML(String columnLabel, SQLXML xmlObject)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("xmlObject = " + xmlObject);
        logger.enter();
        try {
            resultSet.updateSQLXML(columnLabel, xmlObject);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Logged like getString: null as "OK (null)", and newlines split the line.
     */
    public final String getNString(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getNString(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        String retVal;
        logger.enter();
        try {
            retVal = resultSet.getNString(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form of getNString.
     */
    public final String getNString(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getNString(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        String retVal;
        logger.enter();
        try {
            retVal = resultSet.getNString(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Wrapped like getCharacterStream, so with logIS set the caller gets a SpyReader.
     */
    public final java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
        logger.println("\n" + this + ".getNCharacterStream(int columnIndex)");
        logger.println("columnIndex = " + columnIndex);
        java.io.Reader retVal;
        logger.enter();
        try {
            retVal = resultSet.getNCharacterStream(columnIndex);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // The cast holds for the same reason as in getCharacterStream.
        retVal = (java.io.Reader) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form; the same reader wrapping applies.
     */
    public final java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
        logger.println("\n" + this + ".getNCharacterStream(String columnLabel)");
        logger.println("columnLabel = " + columnLabel);
        java.io.Reader retVal;
        logger.enter();
        try {
            retVal = resultSet.getNCharacterStream(columnLabel);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        retVal = (java.io.Reader) logger.loggedRetrievedObject(retVal);
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The length is a long here and is logged as given; the reader reaches the driver unwrapped.
     */
    public final void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
        logger.println("\n" + this + ".updateNCharacterStream(int columnIndex, java.io.Reader x, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateNCharacterStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form; the argument is named reader in the log line.
     */
    public final void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
        logger.println("\n" + this + ".updateNCharacterStream(String columnLabel, java.io.Reader reader, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateNCharacterStream(columnLabel, reader, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Long-length form; logged and passed on like the int form.
     */
    public final void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
        logger.println("\n" + this + ".updateAsciiStream(int columnIndex, java.io.InputStream x, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateAsciiStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Long-length form of updateBinaryStream; the stream stays unwrapped.
     */
    public final void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
        logger.println("\n" + this + ".updateBinaryStream(int columnIndex, java.io.InputStream x, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateBinaryStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Long-length form of updateCharacterStream.
     */
    public final void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
        logger.println("\n" + this + ".updateCharacterStream(int columnIndex, java.io.Reader x, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateCharacterStream(columnIndex, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form with a long length.
     */
    public final void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
        logger.println("\n" + this + ".updateAsciiStream(String columnLabel, java.io.InputStream x, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateAsciiStream(columnLabel, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form with a long length; the bytes the driver reads are not logged.
     */
    public final void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException {
        logger.println("\n" + this + ".updateBinaryStream(String columnLabel, java.io.InputStream x, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateBinaryStream(columnLabel, x, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form with a long length; the reader is passed on unwrapped.
     */
    public final void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException {
        logger.println("\n" + this + ".updateCharacterStream(String columnLabel, java.io.Reader reader, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateCharacterStream(columnLabel, reader, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The blob content comes from the stream, which the driver reads unlogged; the length is
     * logged as given.
     */
    public final void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        logger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("inputStream = " + inputStream);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateBlob(columnIndex, inputStream, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateBlob from a stream.
     */
    public final void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        logger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("inputStream = " + inputStream);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateBlob(columnLabel, inputStream, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The clob content comes from the reader, passed on unwrapped.
     */
    public final void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        logger.println("\n" + this + ".updateClob(int columnIndex, Reader reader, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateClob(columnIndex, reader, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateClob from a reader.
     */
    public final void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        logger.println("\n" + this + ".updateClob(String columnLabel, Reader reader, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateClob(columnLabel, reader, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * The NClob content comes from the reader, passed on unwrapped.
     */
    public final void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        logger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader, long length)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateNClob(columnIndex, reader, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateNClob from a reader.
     */
    public final void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        logger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader, long length)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.println("length = " + length);
        logger.enter();
        try {
            resultSet.updateNClob(columnLabel, reader, length);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * With no length argument, only the column and the reader's toString are logged; how much is
     * read is up to the driver.
     */
    public final void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
        logger.println("\n" + this + ".updateNCharacterStream(int columnIndex, java.io.Reader x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateNCharacterStream(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form without a length.
     */
    public final void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
        logger.println("\n" + this + ".updateNCharacterStream(String columnLabel, java.io.Reader reader)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.enter();
        try {
            resultSet.updateNCharacterStream(columnLabel, reader);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * No-length form; the stream goes to the driver unwrapped.
     */
    public final void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException {
        logger.println("\n" + this + ".updateAsciiStream(int columnIndex, java.io.InputStream x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateAsciiStream(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * No-length form of updateBinaryStream.
     */
    public final void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException {
        logger.println("\n" + this + ".updateBinaryStream(int columnIndex, java.io.InputStream x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateBinaryStream(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * No-length form of updateCharacterStream.
     */
    public final void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
        logger.println("\n" + this + ".updateCharacterStream(int columnIndex, java.io.Reader x)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateCharacterStream(columnIndex, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form without a length.
     */
    public final void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException {
        logger.println("\n" + this + ".updateAsciiStream(String columnLabel, java.io.InputStream x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateAsciiStream(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form without a length; the binary stream is not wrapped.
     */
    public final void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException {
        logger.println("\n" + this + ".updateBinaryStream(String columnLabel, java.io.InputStream x)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("x = " + x);
        logger.enter();
        try {
            resultSet.updateBinaryStream(columnLabel, x);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form without a length; the argument is named reader in the log.
     */
    public final void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException {
        logger.println("\n" + this + ".updateCharacterStream(String columnLabel, java.io.Reader reader)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.enter();
        try {
            resultSet.updateCharacterStream(columnLabel, reader);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * No-length form; the driver reads the stream to its end, unlogged.
     */
    public final void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        logger.println("\n" + this + ".updateBlob(int columnIndex, InputStream inputStream)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("inputStream = " + inputStream);
        logger.enter();
        try {
            resultSet.updateBlob(columnIndex, inputStream);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateBlob without a length.
     */
    public final void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        logger.println("\n" + this + ".updateBlob(String columnLabel, InputStream inputStream)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("inputStream = " + inputStream);
        logger.enter();
        try {
            resultSet.updateBlob(columnLabel, inputStream);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * No-length form; the reader is passed on unwrapped.
     */
    public final void updateClob(int columnIndex, Reader reader) throws SQLException {
        logger.println("\n" + this + ".updateClob(int columnIndex, Reader reader)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("reader = " + reader);
        logger.enter();
        try {
            resultSet.updateClob(columnIndex, reader);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateClob without a length.
     */
    public final void updateClob(String columnLabel, Reader reader) throws SQLException {
        logger.println("\n" + this + ".updateClob(String columnLabel, Reader reader)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.enter();
        try {
            resultSet.updateClob(columnLabel, reader);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * No-length form of updateNClob.
     */
    public final void updateNClob(int columnIndex, Reader reader) throws SQLException {
        logger.println("\n" + this + ".updateNClob(int columnIndex, Reader reader)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("reader = " + reader);
        logger.enter();
        try {
            resultSet.updateNClob(columnIndex, reader);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Label form of updateNClob without a length.
     */
    public final void updateNClob(String columnLabel, Reader reader) throws SQLException {
        logger.println("\n" + this + ".updateNClob(String columnLabel, Reader reader)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("reader = " + reader);
        logger.enter();
        try {
            resultSet.updateNClob(columnLabel, reader);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK");
    }

    /**
     * Not passed through loggedRetrievedObject, so a stream, reader or clob fetched by type is
     * returned unwrapped and its reads go unlogged; the type is logged as its Class.toString.
     */
    public final <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        logger.println("\n" + this + ".getObject(int columnIndex, Class<T> type)");
        logger.println("columnIndex = " + columnIndex);
        logger.println("type = " + type);
        T retVal;
        logger.enter();
        try {
            retVal = resultSet.getObject(columnIndex, type);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Label form; the result is likewise returned unwrapped.
     */
    public final <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        logger.println("\n" + this + ".getObject(String columnLabel, Class<T> type)");
        logger.println("columnLabel = " + columnLabel);
        logger.println("type = " + type);
        T retVal;
        logger.enter();
        try {
            retVal = resultSet.getObject(columnLabel, type);
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * The spy statement is returned. A result set made by a metadata call has none, and the
     * driver's statement, if any, is wrapped with the same logger.
     */
    public final Statement getStatement() throws SQLException {
        logger.println("\n" + this + ".getStatement()");
        Statement retVal;
        logger.enter();
        try {
            // The driver is asked even when a spy statement is already held, so its failures still
            // surface and are logged; in that case its answer is then discarded.
            retVal = resultSet.getStatement();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        // Order of choice: the spy statement given at initialize or cached by an earlier call,
        // then a new wrapper around the driver's statement. A null from the driver with no spy
        // statement is returned as null.
        if (statement != null) {
            retVal = statement;
        } else if (retVal != null) {
            // The wrapper is built with this result set's logger and connection and is kept in the
            // field, so repeated calls return the same object.
            statement = SpyClassUtility.classCreator.createStatement(retVal, logger, connection);
            retVal = statement;
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    public final ResultSetMetaData getMetaData() throws SQLException {
        logger.println("\n" + this + ".getMetaData()");
        ResultSetMetaData retVal;
        logger.enter();
        try {
            retVal = resultSet.getMetaData();
        } catch (Throwable t) {
            logger.leave();
            throw logger.sqlException(t);
        }
        logger.leave();
        if (retVal != null) {
            // A new wrapper on every call, with nothing cached, unlike getStatement; a null from
            // the driver is returned as null.
            retVal = SpyClassUtility.classCreator.createResultSetMetaData(retVal, logger);
        }
        logger.println("OK (" + retVal + ")");
        return retVal;
    }

    /**
     * Answers for this wrapper's own types, not for the delegate's.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Neither logged nor bracketed, and the delegate is never consulted.
        return WrapperHelper.isInstance(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object obj = WrapperHelper.castOrNull(iface, this);
        // This failure is thrown directly, not through sqlException, so it leaves no lines in the
        // log.
        if (obj == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) obj;
    }

    @Override
    public String toString() {
        // Used in every header line, for example "ResultSet[7].getInt(int columnIndex)"; it never
        // calls the delegate, so building a header does not touch the driver.
        return "ResultSet[" + instanceNumber + "]";
    }
}
