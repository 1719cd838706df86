/*
 * Every public call first checks state (closed, column range, scrollable, updatable, on a row) and
 * raises an SQLException before the cursor is touched. Moves pass the cursor's boolean through
 * moved(), which resets the last-read column; reads pass through getColumnValue, which records
 * wasNull so each getter can return its JDBC default for SQL NULL without converting. Moves, reads
 * and updates synchronize on the statement's lock. The insert row exists only as the onInsertRow
 * flag: while it is set, reads fail and updates reach the cursor without an on-row check.
 * Label-based methods resolve the column through findColumn and delegate to the index forms.
 */
package com.talbemex.jdbc.oabase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * The JDBC ResultSet over a cursor. Moves go to the cursor, values come from the cursor's
 * ColumnValue of the current row and are converted by it, and updates and inserts are handed to
 * the cursor, which holds the pending values of the row (an UpdatableCursor when the result set
 * is updatable).
 */
public class BaseResultSet implements ResultSet {
    /**
     * The cursor the rows are read through. The statement replaces it by a cache when the cursor
     * cannot keep its position.
     */
    AbstractScrollCursor cursor;
    /**
     * The cursor the result set was opened over.
     */
    AbstractScrollCursor rowSource;
    /**
     * The last column read in the current row: 0 when none was read yet, -1 when not on a row.
     */
    int position = -1;
    /**
     * The row the result set is on, as a cache taking over from the cursor continues from it.
     */
    int rows;
    /**
     * Set for the result sets of metadata requests, which belong to no statement of the caller.
     */
    boolean internal;

    /**
     * The owning statement: it supplies connection, errors, lock and fetch settings in initialize,
     * drops this result set in close, and is hidden from getStatement when internal is set.
     */
    BaseStatement statement;
    /**
     * Never null after initialize, which substitutes an empty list; findColumn, updateNull and
     * getMetaData read column details from it.
     */
    ColumnDescriptorList columns;
    BaseConnection connection;
    /**
     * Taken from the statement; every check and conversion in this class raises through it.
     */
    ErrorMessages errors;
    /**
     * Built afresh in each initialize from the error messages; close clears it, and getWarnings
     * and clearWarnings fail once the set is closed.
     */
    WarningCollector warnings;
    /**
     * The statement's monitor rather than a private one, so moves, reads and updates here are
     * serialized with anything else holding the same lock.
     */
    Object lock;

    /**
     * Fixed at initialize from columns.getColumnCount(1); checkColumn and findColumn use it as the
     * upper bound, so it does not follow later changes to the column list.
     */
    private int columnCount;
    /**
     * Stays 0 until setMaxFieldSize runs; it is handed to the string, byte and stream conversions
     * of ColumnValue, which apply it.
     */
    private int maxFieldSize;
    /**
     * Copied from the statement and only stored and returned here; the cursor never receives it.
     */
    private int fetchSize;
    private int fetchDirection = FETCH_FORWARD;
    /**
     * Written by every read through getColumnValue, including the internal reads made by
     * getSQLXML, getObject and getObject(int, Class); moves leave it as it was.
     */
    private boolean wasNull;
    private boolean closed;
    /**
     * Set only by moveToInsertRow; every move and moveToCurrentRow clear it. While set, checkOnRow
     * fails and getRow reports 0.
     */
    private boolean onInsertRow;

    /**
     * Leaves every field unset; initialize must run before any other method, since they all need
     * errors, lock or cursor.
     */
    public BaseResultSet() {
    }

    public BaseResultSet(BaseStatement statement, ColumnDescriptorList columns, AbstractScrollCursor cursor)
        throws SQLException {
        initialize(statement, columns, cursor);
    }

    public void initialize(BaseStatement statement, ColumnDescriptorList columns, AbstractScrollCursor cursor)
        throws SQLException {
        // statement must be non-null: its connection, errors, lock and fetch settings are read
        // without checks.
        this.statement = statement;
        // A null column list becomes an empty one, so later lookups never meet null.
        this.columns = columns != null ? columns : new ColumnDescriptorList();
        this.cursor = cursor;
        // rowSource keeps this first cursor even if cursor is later replaced.
        this.rowSource = cursor;
        this.connection = statement.connection;
        this.errors = statement.errors;
        this.lock = statement.lock;
        // Fetch size and direction start as the statement's and can then diverge through the
        // setters here.
        this.fetchSize = statement.fetchSize;
        this.fetchDirection = statement.fetchDirection;
        this.warnings = new WarningCollector(errors.getMessages());
        this.columnCount = this.columns.getColumnCount(1);
        // cursor.initialize runs last, after every field is set; the base version does nothing.
        cursor.initialize();
    }

    /**
     * Updates are batched through the statement's own batch path; result sets support it.
     */
    static boolean supportsBatchUpdates() {
        // Static and unconditional: the answer depends on neither the cursor nor the statement.
        return true;
    }

    /**
     * Package-private; until it is called, reads pass 0 as maxFieldSize to the conversions.
     */
    void setMaxFieldSize(int maxFieldSize) {
        this.maxFieldSize = maxFieldSize;
    }

    //----------------------------------------------------------------------------
    // State checks
    //----------------------------------------------------------------------------

    private void checkOpen() throws SQLException {
        if (closed) {
            throw errors.createException(6009);
        }
    }

    private void checkColumn(int column) throws SQLException {
        // Example with columnCount 3: columns 0 and 4 fail, with the rejected index as text in the
        // message; 1 to 3 pass.
        if (column < 1 || column > columnCount) {
            throw errors.createException(6004, new String[] {Integer.toString(column)}, "07009");
        }
    }

    private void checkScrollable() throws SQLException {
        // Only the cursor's type decides: the base cursor and ArrayCursor answer forward-only, so
        // scrolling works only with cursors that override getType.
        if (cursor.getType() == TYPE_FORWARD_ONLY) {
            throw errors.createException(6017, "HY106");
        }
    }

    private void checkUpdatable() throws SQLException {
        // The base cursor and ArrayCursor answer read-only, so every update, insert and delete on
        // them fails here before the cursor is reached.
        if (cursor.getConcurrency() != CONCUR_UPDATABLE) {
            throw errors.createException(6019);
        }
    }

    private void checkOnRow() throws SQLException {
        // The insert row counts as off a row, so reads and row-level operations fail there even
        // when the cursor itself sits on a row.
        if (onInsertRow || !cursor.isOnRow()) {
            throw errors.createException(6042, "HY109");
        }
    }

    /**
     * The value of a column of the current row, asking the cursor for the given internal type.
     */
    private ColumnValue getColumnValue(int column, int type) throws SQLException {
        // Checks run in the order open, column, row, so a closed set reports closure even for a
        // bad column index.
        synchronized (lock) {
            checkOpen();
            checkColumn(column);
            checkOnRow();
            // The type code is a request; ArrayCursor ignores it and returns the value with the
            // type of its class.
            ColumnValue value = cursor.getValue(column, type);
            // position keeps the highest column read in this row. Example: reading column 3 then
            // column 1 leaves it at 3; moved() sets it back to 0.
            if (column > position) {
                position = column;
            }
            // A null ColumnValue counts as SQL NULL, and the getters test wasNull before touching
            // value, so they never dereference a null.
            wasNull = value == null || value.isNull();
            return value;
        }
    }

    /**
     * A move leaves the cursor on a row with no column read, or off the rows.
     */
    private boolean moved(boolean onRow) throws SQLException {
        // 0 on a row with no column read yet, -1 off the rows; rows takes the cursor's row number,
        // which is 0 before the first row or past a known last row.
        position = cursor.isOnRow() ? 0 : -1;
        rows = cursor.getRow();
        return onRow;
    }

    //----------------------------------------------------------------------------
    // Moves
    //----------------------------------------------------------------------------

    public boolean next() throws SQLException {
        synchronized (lock) {
            checkOpen();
            onInsertRow = false;
            // next skips checkScrollable because forward-only sets allow it; the cursor's own
            // result is returned unchanged.
            return moved(cursor.advance());
        }
    }

    public boolean previous() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkScrollable();
            onInsertRow = false;
            return moved(cursor.retreat());
        }
    }

    public boolean first() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkScrollable();
            onInsertRow = false;
            return moved(cursor.moveFirst());
        }
    }

    public boolean last() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkScrollable();
            onInsertRow = false;
            return moved(cursor.moveLast());
        }
    }

    /**
     * Row 0 is the position before the first row.
     */
    public boolean absolute(int row) throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkScrollable();
            onInsertRow = false;
            // Row 0 is handled here because the cursor's moveAbsolute(0) throws; it becomes
            // before-first instead, with moved(false) returning false.
            if (row == 0) {
                cursor.beforeFirst();
                // The base beforeFirst does nothing, so resetPosition is what actually sets the
                // cursor to position 0.
                cursor.resetPosition();
                return moved(false);
            }
            // Negative rows count from the end inside the cursor, which loads every row first.
            return moved(cursor.moveAbsolute(row));
        }
    }

    public boolean relative(int rows) throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkScrollable();
            onInsertRow = false;
            // The cursor throws when the current position is not on a row or the result is empty,
            // so relative from before-first or after-last raises instead of returning false.
            return moved(cursor.moveRelative(rows));
        }
    }

    public void beforeFirst() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkScrollable();
            onInsertRow = false;
            cursor.beforeFirst();
            cursor.resetPosition();
            moved(false);
        }
    }

    public void afterLast() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkScrollable();
            onInsertRow = false;
            cursor.afterLast();
            // The base afterLast does nothing; fetchAll loads any unread rows and leaves the
            // cursor one past the last row.
            cursor.fetchAll();
            moved(false);
        }
    }

    public boolean isBeforeFirst() throws SQLException {
        synchronized (lock) {
            checkOpen();
            // The four position tests ask the cursor only, so they ignore the insert row and need
            // no on-row check.
            return cursor.isBeforeFirst();
        }
    }

    public boolean isAfterLast() throws SQLException {
        synchronized (lock) {
            checkOpen();
            return cursor.isAfterLast();
        }
    }

    public boolean isFirst() throws SQLException {
        synchronized (lock) {
            checkOpen();
            return cursor.isFirst();
        }
    }

    public boolean isLast() throws SQLException {
        synchronized (lock) {
            checkOpen();
            return cursor.isLast();
        }
    }

    public int getRow() throws SQLException {
        synchronized (lock) {
            checkOpen();
            // 0 on the insert row; otherwise the cursor's row, which is also 0 before the first
            // row or after a known last row.
            return onInsertRow ? 0 : cursor.getRow();
        }
    }

    //----------------------------------------------------------------------------
    // Result set attributes
    //----------------------------------------------------------------------------

    public void close() throws SQLException {
        synchronized (lock) {
            // A second close returns at once, so release and removeResultSet run at most once.
            if (closed) {
                return;
            }
            // closed is set before release, so even a failing release leaves the set closed.
            closed = true;
            warnings.clear();
            try {
                cursor.release();
            } finally {
                // finally makes the statement drop this result set even when release throws; that
                // exception still reaches the caller.
                statement.removeResultSet(this);
            }
        }
    }

    public boolean isClosed() throws SQLException {
        // Reads the flag without the lock or an open check.
        return closed;
    }

    public boolean wasNull() throws SQLException {
        // Reports the last read only; a move does not reset it.
        checkOpen();
        return wasNull;
    }

    public SQLWarning getWarnings() throws SQLException {
        checkOpen();
        return warnings.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        checkOpen();
        warnings.clear();
    }

    public String getCursorName() throws SQLException {
        // Always throws, whatever the state.
        throw errors.createException(6003, new String[] {"ResultSet.getCursorName"});
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        // A new metadata object each call, over the same column list.
        return new ResultSetMetaDataImpl(columns, errors);
    }

    public Statement getStatement() throws SQLException {
        checkOpen();
        // Result sets of metadata requests report no statement.
        return internal ? null : statement;
    }

    public int getType() throws SQLException {
        // getType and getConcurrency skip the open check and keep answering after close.
        return cursor.getType();
    }

    public int getConcurrency() throws SQLException {
        return cursor.getConcurrency();
    }

    public int getHoldability() throws SQLException {
        checkOpen();
        // Holdability is the statement's; it is not tracked per result set.
        return statement.getResultSetHoldability();
    }

    public void setFetchDirection(int direction) throws SQLException {
        checkOpen();
        // Example: FETCH_REVERSE on a forward-only cursor fails, as does any value other than the
        // three constants; FETCH_FORWARD is always accepted.
        if ((direction != FETCH_FORWARD && direction != FETCH_REVERSE && direction != FETCH_UNKNOWN)
            || (direction != FETCH_FORWARD && cursor.getType() == TYPE_FORWARD_ONLY)) {
            throw errors.createException(6002, new String[] {"ResultSet.setFetchDirection"});
        }
        // A BufferedCursor is told the direction too; for other cursors it is only stored here.
        if (cursor instanceof BufferedCursor) {
            ((BufferedCursor) cursor).setFetchDirection(direction);
        }
        fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException {
        checkOpen();
        return fetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException {
        checkOpen();
        // 0 is accepted; only negative sizes fail.
        if (rows < 0) {
            throw errors.createException(6002, new String[] {"ResultSet.setFetchSize"});
        }
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException {
        checkOpen();
        return fetchSize;
    }

    /**
     * Labels are matched first, then column names, both ignoring case.
     */
    public int findColumn(String columnLabel) throws SQLException {
        checkOpen();
        // Two passes: labels across all columns first, then names. Example: if column 1 is named
        // id with another label and column 2 is labelled ID, findColumn("id") returns 2.
        for (int i = 1; i <= columnCount; i++) {
            ColumnDescriptor column = columns.getColumn(i);
            if (columnLabel.equalsIgnoreCase(column.columnLabel)) {
                return i;
            }
        }
        for (int i = 1; i <= columnCount; i++) {
            ColumnDescriptor column = columns.getColumn(i);
            // Both columnName and name are compared, and the first column matching either wins.
            if (columnLabel.equalsIgnoreCase(column.columnName) || columnLabel.equalsIgnoreCase(column.name)) {
                return i;
            }
        }
        // Reached when no column matches; the rejected label goes into the message.
        throw errors.createException(6005, new String[] {columnLabel}, "42S22");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only this object itself can be unwrapped; there is no delegate to search.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw errors.createException(6003, new String[] {"ResultSet.unwrap"});
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    //----------------------------------------------------------------------------
    // Getters
    //----------------------------------------------------------------------------

    public String getString(int columnIndex) throws SQLException {
        // getColumnValue sets wasNull before the conversion, so SQL NULL returns null without
        // calling value.getString; maxFieldSize passes through to the conversion.
        ColumnValue value = getColumnValue(columnIndex, 10);
        return wasNull ? null : value.getString(maxFieldSize, errors);
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 9);
        // SQL NULL gives false here and 0 in the numeric getters below, as JDBC prescribes for
        // primitive getters.
        return wasNull ? false : value.getBoolean(errors);
    }

    public byte getByte(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 1);
        return wasNull ? 0 : value.getByte(errors);
    }

    public short getShort(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 3);
        return wasNull ? 0 : value.getShort(errors);
    }

    public int getInt(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 4);
        return wasNull ? 0 : value.getInt(errors);
    }

    public long getLong(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 5);
        return wasNull ? 0 : value.getLong(errors);
    }

    public float getFloat(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 6);
        return wasNull ? 0 : value.getFloat(errors);
    }

    public double getDouble(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 7);
        return wasNull ? 0 : value.getDouble(errors);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 8);
        return wasNull ? null : value.getBigDecimal(errors);
    }

    @Deprecated
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        BigDecimal n = getBigDecimal(columnIndex);
        // HALF_UP rounding. Example: 2.345 with scale 2 gives 2.35, and with scale 0 gives 2.
        return n == null ? null : n.setScale(scale, RoundingMode.HALF_UP);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 2);
        return wasNull ? null : value.getBytes(maxFieldSize, errors);
    }

    public Date getDate(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 11);
        return wasNull ? null : value.getDate(errors);
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        // The calendar adjustment is left to ColumnValue.toCalendarValue, applied to the plain
        // getDate result, which is null for SQL NULL.
        return ColumnValue.toCalendarValue(getDate(columnIndex), cal, false);
    }

    public Time getTime(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 12);
        return wasNull ? null : value.getTime(errors);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return ColumnValue.toCalendarValue(getTime(columnIndex), cal, false);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 13);
        // The cursor's value comes back as a TimestampValue and is converted to java.sql.Timestamp
        // only here.
        return wasNull ? null : value.getTimestamp(errors).toTimestamp();
    }

    /**
     * The date and time fields of the value are taken in the calendar's zone.
     */
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 13);
        if (wasNull) {
            return null;
        }
        TimestampValue t = value.getTimestamp(errors);
        // A null calendar returns the value unchanged; otherwise TimestampValue.rebase applies the
        // calendar before conversion.
        return (cal == null ? t : TimestampValue.rebase(t, cal)).toTimestamp();
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 15);
        // A null charset is passed, leaving the encoding to ColumnValue; getUnicodeStream names
        // UTF-16BE instead.
        return wasNull ? null : value.convertToBinaryStream(maxFieldSize, null, errors);
    }

    /**
     * Text as UTF-16 bytes, big-endian; only where the connection exposes it.
     */
    @Deprecated
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        // Fails before any read when there is no connection or the connection does not expose the
        // method, even for a column holding SQL NULL.
        if (connection == null || !connection.implConnection.shouldExposeGetSetUnicodeStream()) {
            throw errors.createException(6003, new String[] {"ResultSet.getUnicodeStream"});
        }
        ColumnValue value = getColumnValue(columnIndex, 10);
        return wasNull ? null : value.convertToBinaryStream(maxFieldSize, "UTF-16BE", errors);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 14);
        return wasNull ? null : value.convertToBinaryStream(maxFieldSize, null, errors);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        // getNCharacterStream and getNString delegate here and to getString, so national types
        // read the same way as the plain ones.
        ColumnValue value = getColumnValue(columnIndex, 18);
        return wasNull ? null : value.convertToCharacterStream(maxFieldSize, null, errors);
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return getCharacterStream(columnIndex);
    }

    public String getNString(int columnIndex) throws SQLException {
        return getString(columnIndex);
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 19);
        if (wasNull) {
            return null;
        }
        Object v = value.getValue();
        // A value that already is a Blob is returned as is; a BaseBlob is wrapped anew on every
        // call, tied to this connection.
        if (v instanceof Blob) {
            return (Blob) v;
        }
        if (v instanceof BaseBlob) {
            return new BlobOwner((BaseBlob) v, connection, errors);
        }
        // Any other value class cannot be read as a Blob and fails with SQLState 22018.
        throw errors.createException(6006, "22018");
    }

    public Clob getClob(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 20);
        if (wasNull) {
            return null;
        }
        Object v = value.getValue();
        if (v instanceof Clob) {
            return (Clob) v;
        }
        // getClob and getNClob differ only in the wrapper built around a BaseClob.
        if (v instanceof BaseClob) {
            return new BaseClob2((BaseClob) v, connection, errors);
        }
        throw errors.createException(6006, "22018");
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 20);
        if (wasNull) {
            return null;
        }
        Object v = value.getValue();
        if (v instanceof NClob) {
            return (NClob) v;
        }
        if (v instanceof BaseClob) {
            return new BaseNClob((BaseClob) v, connection, errors);
        }
        throw errors.createException(6006, "22018");
    }

    /**
     * XML text, or a LOB or stream holding it.
     */
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 0);
        if (wasNull) {
            return null;
        }
        SqlXmlValue xml = new SqlXmlValue(errors);
        // Value classes 19 and 20 are the codes getBlob and getClob request, 14 and 15 those of
        // getBinaryStream and getAsciiStream.
        switch (value.getValueClass()) {
        case 19:
            // getBlob and getClob read the column a second time through getColumnValue before the
            // wrapper is handed to the XML value.
            xml.setValue(getBlob(columnIndex));
            break;
        case 20:
            xml.setValue(getClob(columnIndex));
            break;
        case 14:
        case 15:
            xml.setValue(value.getValue());
            break;
        default:
            // Other classes are read as text with 0 passed as the size argument rather than
            // maxFieldSize.
            xml.setValue(value.getString(0, errors));
            break;
        }
        return xml;
    }

    /**
     * Integers come back as Integer, Long, Float, Double or BigDecimal as their type holds them,
     * dates as java.sql types, long data as String or byte[], LOBs as Blob and Clob.
     */
    public Object getObject(int columnIndex) throws SQLException {
        ColumnValue value = getColumnValue(columnIndex, 0);
        if (wasNull) {
            return null;
        }
        switch (value.getValueClass()) {
        // Codes 1 and 3, the ones getByte and getShort request, are widened to Integer.
        case 1:
        case 3:
            return Integer.valueOf(value.getInt(errors));
        case 8:
            return value.getBigDecimal(errors);
        case 13:
            // Timestamps are converted without a calendar; 14, 15 and 18 go through the same
            // size-limited conversions as getBytes and getString.
            return value.getTimestamp(errors).toTimestamp();
        case 14:
            return value.getBytes(maxFieldSize, errors);
        case 15:
        case 18:
            return value.getString(maxFieldSize, errors);
        case 19:
            return getBlob(columnIndex);
        case 20:
            return getClob(columnIndex);
        default:
            // Every other class is returned as the object the cursor holds, unconverted.
            return value.getValue();
        }
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        // A null or empty map is accepted and ignored; any entry fails with the same error as the
        // unsupported getters.
        if (map != null && !map.isEmpty()) {
            throw errors.createException(6003, new String[] {"ResultSet.getObject(int, Map)"});
        }
        return getObject(columnIndex);
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        if (type == null) {
            // A null target class fails before any read.
            throw errors.createException(6002, new String[] {"ResultSet.getObject"});
        }
        // Each branch reads through the typed getter, so wasNull reflects that read. Example: SQL
        // NULL asked for as Integer.class makes getInt return 0 with wasNull set, and the final
        // return turns it into null.
        Object x;
        if (type == String.class) {
            x = getString(columnIndex);
        } else if (type == Integer.class) {
            x = Integer.valueOf(getInt(columnIndex));
        } else if (type == Long.class) {
            x = Long.valueOf(getLong(columnIndex));
        } else if (type == Short.class) {
            x = Short.valueOf(getShort(columnIndex));
        } else if (type == Byte.class) {
            x = Byte.valueOf(getByte(columnIndex));
        } else if (type == Boolean.class) {
            x = Boolean.valueOf(getBoolean(columnIndex));
        } else if (type == Double.class) {
            x = Double.valueOf(getDouble(columnIndex));
        } else if (type == Float.class) {
            x = Float.valueOf(getFloat(columnIndex));
        } else if (type == BigDecimal.class) {
            x = getBigDecimal(columnIndex);
        } else if (type == byte[].class) {
            x = getBytes(columnIndex);
        } else if (type == Date.class) {
            x = getDate(columnIndex);
        } else if (type == Time.class) {
            x = getTime(columnIndex);
        } else if (type == Timestamp.class) {
            x = getTimestamp(columnIndex);
        } else if (type == java.time.LocalDate.class) {
            // java.time values are built from the plain getDate, getTime and getTimestamp results,
            // so no calendar is applied.
            Date d = getDate(columnIndex);
            x = d == null ? null : d.toLocalDate();
        } else if (type == java.time.LocalTime.class) {
            Time t = getTime(columnIndex);
            x = t == null ? null : t.toLocalTime();
        } else if (type == java.time.LocalDateTime.class) {
            Timestamp t = getTimestamp(columnIndex);
            x = t == null ? null : t.toLocalDateTime();
        } else if (type == Blob.class) {
            x = getBlob(columnIndex);
        } else if (type == Clob.class) {
            x = getClob(columnIndex);
        } else if (type == NClob.class) {
            x = getNClob(columnIndex);
        } else if (type == SQLXML.class) {
            x = getSQLXML(columnIndex);
        } else if (type == InputStream.class) {
            x = getBinaryStream(columnIndex);
        } else if (type == Reader.class) {
            x = getCharacterStream(columnIndex);
        } else {
            x = getObject(columnIndex);
            // For other classes the generic value must already be an instance; no conversion is
            // tried and a mismatch fails with SQLState 22018.
            if (x != null && !type.isInstance(x)) {
                throw errors.createException(6006, "22018");
            }
        }
        // type.cast cannot fail here: every branch yields an instance of type or null.
        return wasNull ? null : type.cast(x);
    }

    public Ref getRef(int columnIndex) throws SQLException {
        // Ref, Array, URL and RowId are never supported; these getters throw before any check.
        throw errors.createException(6003, new String[] {"ResultSet.getRef"});
    }

    public Array getArray(int columnIndex) throws SQLException {
        throw errors.createException(6003, new String[] {"ResultSet.getArray"});
    }

    public URL getURL(int columnIndex) throws SQLException {
        throw errors.createException(6003, new String[] {"ResultSet.getURL"});
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        throw errors.createException(6003, new String[] {"ResultSet.getRowId"});
    }

    //----------------------------------------------------------------------------
    // Updates
    //----------------------------------------------------------------------------

    public boolean rowUpdated() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkOnRow();
            // Reports whatever the cursor answers; the base cursor always says false.
            return cursor.rowUpdated();
        }
    }

    public boolean rowInserted() throws SQLException {
        checkOpen();
        checkOnRow();
        // Always false once the checks pass; inserted rows are not tracked.
        return false;
    }

    /**
     * True when the row of a keyset is gone from the table.
     */
    public boolean rowDeleted() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkOnRow();
            // Delegates to isExhausted, which the base cursor answers with false.
            return cursor.isExhausted();
        }
    }

    /**
     * Hands the new value of a column of the current row, or of the insert row, to the cursor.
     */
    private void update(int column, int type, Object value) throws SQLException {
        synchronized (lock) {
            // Checks run open, updatable, column, then on-row; the on-row check is skipped on the
            // insert row so its values can be set without a current row.
            checkOpen();
            checkUpdatable();
            checkColumn(column);
            if (!onInsertRow) {
                checkOnRow();
            }
            // Each value is wrapped with the connection and its type code; whether it stays
            // pending or is written at once is up to the cursor.
            cursor.updateValue(column, new ColumnValue(type, value, connection));
        }
    }

    public void insertRow() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkUpdatable();
            // insertRow needs moveToInsertRow first; it leaves the flag set, so the caller is
            // still on the insert row afterwards.
            if (!onInsertRow) {
                throw errors.createException(6042, "HY109");
            }
            cursor.insertRow();
        }
    }

    public void updateRow() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkUpdatable();
            // updateRow and deleteRow need a current row, so they fail on the insert row.
            checkOnRow();
            cursor.updateRow();
        }
    }

    public void deleteRow() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkUpdatable();
            checkOnRow();
            cursor.deleteRow();
            // position becomes -1, the off-row marker, but checkOnRow asks the cursor, so later
            // reads depend on where the cursor's deleteRow leaves it.
            position = -1;
        }
    }

    public void refreshRow() throws SQLException {
        synchronized (lock) {
            checkOpen();
            // Needs a scrollable set, not an updatable one; position 0 restarts column tracking on
            // the refetched row.
            checkScrollable();
            checkOnRow();
            cursor.refresh();
            position = 0;
        }
    }

    public void cancelRowUpdates() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkUpdatable();
            checkOnRow();
            cursor.cancelRowUpdates();
        }
    }

    public void moveToInsertRow() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkUpdatable();
            // Pending changes of the current row are discarded before switching; the cursor's
            // position is untouched, so moveToCurrentRow returns to it.
            cursor.cancelRowUpdates();
            onInsertRow = true;
        }
    }

    public void moveToCurrentRow() throws SQLException {
        synchronized (lock) {
            checkOpen();
            checkUpdatable();
            // Only leaving the insert row discards pending values; on a normal row the call
            // changes nothing.
            if (onInsertRow) {
                cursor.cancelRowUpdates();
                onInsertRow = false;
            }
        }
    }

    public void updateNull(int columnIndex) throws SQLException {
        checkOpen();
        // Checked here as well because the column's data type is looked up before update runs its
        // own checks, so a bad index never reaches getColumn.
        checkColumn(columnIndex);
        update(columnIndex, ColumnValue.nullType(columns.getColumn(columnIndex).getDataType()), null);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        // The primitive setters box their argument and use the same type codes as the matching
        // getters.
        update(columnIndex, 9, Boolean.valueOf(x));
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        update(columnIndex, 1, Byte.valueOf(x));
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        update(columnIndex, 3, Short.valueOf(x));
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        update(columnIndex, 4, Integer.valueOf(x));
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        update(columnIndex, 5, Long.valueOf(x));
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        update(columnIndex, 6, Float.valueOf(x));
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        update(columnIndex, 7, Double.valueOf(x));
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        update(columnIndex, 8, x);
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        // updateString and updateNString store the same type code, just as their getters read the
        // same way.
        update(columnIndex, 10, x);
    }

    public void updateNString(int columnIndex, String x) throws SQLException {
        update(columnIndex, 10, x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        update(columnIndex, 2, x);
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        update(columnIndex, 11, x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        update(columnIndex, 12, x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        // Timestamps are held as TimestampValue, matching what getTimestamp reads back; null stays
        // null.
        update(columnIndex, 13, x == null ? null : new TimestampValue(x, null));
    }

    /**
     * The stream is read in when it is set, as the prepared statement's stream setters do.
     */
    private void updateStream(int columnIndex, int type, InputStream x, long length) throws SQLException {
        SizedStream lob = null;
        // A null stream stores a null value; otherwise the stream is wrapped and length() is
        // called at once.
        if (x != null) {
            lob = new SizedStream(x, length, connection, errors);
            lob.length();
        }
        update(columnIndex, type, lob);
    }

    private void updateReader(int columnIndex, Reader x, long length) throws SQLException {
        ClobReader lob = null;
        if (x != null) {
            lob = new ClobReader(x, length, connection, errors);
            lob.length();
        }
        update(columnIndex, 18, lob);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        // int lengths are widened to long; the overloads without a length pass -1L.
        updateStream(columnIndex, 15, x, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        updateStream(columnIndex, 15, x, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        updateStream(columnIndex, 15, x, -1L);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        updateStream(columnIndex, 14, x, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        updateStream(columnIndex, 14, x, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        updateStream(columnIndex, 14, x, -1L);
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        updateReader(columnIndex, x, length);
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        updateReader(columnIndex, x, length);
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        updateReader(columnIndex, x, -1L);
    }

    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        updateReader(columnIndex, x, length);
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        updateReader(columnIndex, x, -1L);
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        // Blob and Clob objects are stored as they are under codes 19 and 20, the same codes
        // getBlob and getClob request.
        update(columnIndex, 19, x);
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        // A stream given as a Blob is stored with the binary stream code 14, and a reader given as
        // a Clob or NClob goes through updateReader with code 18, as the stream setters do.
        updateStream(columnIndex, 14, x, length);
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        updateStream(columnIndex, 14, x, -1L);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        update(columnIndex, 20, x);
    }

    public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
        updateReader(columnIndex, x, length);
    }

    public void updateClob(int columnIndex, Reader x) throws SQLException {
        updateReader(columnIndex, x, -1L);
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        update(columnIndex, 20, x);
    }

    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
        updateReader(columnIndex, x, length);
    }

    public void updateNClob(int columnIndex, Reader x) throws SQLException {
        updateReader(columnIndex, x, -1L);
    }

    /**
     * The value is held as the type of its object; streams and readers are read in first.
     */
    public void updateObject(int columnIndex, Object x) throws SQLException {
        if (x == null) {
            updateNull(columnIndex);
            return;
        }
        // The object's class decides the type; a class that sqlTypeOf maps to 0 fails before
        // anything is stored.
        int type = ColumnValue.sqlTypeOf(x, 0);
        if (type == 0) {
            throw errors.createException(6033);
        }
        // Timestamps, streams and readers are redirected so they get the same wrapping as the
        // dedicated setters; other objects are stored as they are.
        if (x instanceof Timestamp) {
            updateTimestamp(columnIndex, (Timestamp) x);
        } else if (x instanceof InputStream) {
            updateStream(columnIndex, 14, (InputStream) x, -1L);
        } else if (x instanceof Reader) {
            updateReader(columnIndex, (Reader) x, -1L);
        } else {
            update(columnIndex, type, x);
        }
    }

    /**
     * A number is brought to the given scale.
     */
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        if (x instanceof Number) {
            int type = ColumnValue.sqlTypeOf(x, 0);
            // The number is wrapped with its own type and converted by ColumnValue.convertTo with
            // scaleOrLength, and the result is stored as a BigDecimal; non-numbers, null included,
            // ignore scaleOrLength.
            updateBigDecimal(columnIndex,
                (BigDecimal) new ColumnValue(type, x, connection).convertTo(scaleOrLength, errors));
        } else {
            updateObject(columnIndex, x);
        }
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        // Ref, Array and RowId updates always fail, whatever the state.
        throw errors.createException(6003, new String[] {"ResultSet.updateRef"});
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw errors.createException(6003, new String[] {"ResultSet.updateArray"});
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw errors.createException(6003, new String[] {"ResultSet.updateRowId"});
    }

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        // The XML is stored as its string, so it reads back through getString; a null object
        // stores a null string through updateString.
        updateString(columnIndex, xmlObject == null ? null : xmlObject.getString());
    }

    //----------------------------------------------------------------------------
    // The same by column label
    //----------------------------------------------------------------------------

    public String getString(String columnLabel) throws SQLException {
        // findColumn runs first, so a closed set or unknown label fails there before the index
        // form's checks; every label method below follows this pattern.
        return getString(findColumn(columnLabel));
    }

    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    @Deprecated
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return getDate(findColumn(columnLabel), cal);
    }

    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return getTime(findColumn(columnLabel), cal);
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return getAsciiStream(findColumn(columnLabel));
    }

    @Deprecated
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return getUnicodeStream(findColumn(columnLabel));
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return getBinaryStream(findColumn(columnLabel));
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(findColumn(columnLabel));
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return getNCharacterStream(findColumn(columnLabel));
    }

    public String getNString(String columnLabel) throws SQLException {
        return getNString(findColumn(columnLabel));
    }

    public Blob getBlob(String columnLabel) throws SQLException {
        return getBlob(findColumn(columnLabel));
    }

    public Clob getClob(String columnLabel) throws SQLException {
        return getClob(findColumn(columnLabel));
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        return getNClob(findColumn(columnLabel));
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return getSQLXML(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return getObject(findColumn(columnLabel), map);
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return getObject(findColumn(columnLabel), type);
    }

    public Ref getRef(String columnLabel) throws SQLException {
        return getRef(findColumn(columnLabel));
    }

    public Array getArray(String columnLabel) throws SQLException {
        return getArray(findColumn(columnLabel));
    }

    public URL getURL(String columnLabel) throws SQLException {
        return getURL(findColumn(columnLabel));
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        return getRowId(findColumn(columnLabel));
    }

    public void updateNull(String columnLabel) throws SQLException {
        updateNull(findColumn(columnLabel));
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        updateBoolean(findColumn(columnLabel), x);
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        updateByte(findColumn(columnLabel), x);
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        updateShort(findColumn(columnLabel), x);
    }

    public void updateInt(String columnLabel, int x) throws SQLException {
        updateInt(findColumn(columnLabel), x);
    }

    public void updateLong(String columnLabel, long x) throws SQLException {
        updateLong(findColumn(columnLabel), x);
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        updateFloat(findColumn(columnLabel), x);
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        updateDouble(findColumn(columnLabel), x);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        updateBigDecimal(findColumn(columnLabel), x);
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        updateString(findColumn(columnLabel), x);
    }

    public void updateNString(String columnLabel, String x) throws SQLException {
        updateNString(findColumn(columnLabel), x);
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        updateBytes(findColumn(columnLabel), x);
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        updateDate(findColumn(columnLabel), x);
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        updateTime(findColumn(columnLabel), x);
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        updateTimestamp(findColumn(columnLabel), x);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        updateAsciiStream(findColumn(columnLabel), x);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        updateBinaryStream(findColumn(columnLabel), x);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        updateCharacterStream(findColumn(columnLabel), reader, length);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        updateCharacterStream(findColumn(columnLabel), reader, length);
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        updateCharacterStream(findColumn(columnLabel), reader);
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        updateNCharacterStream(findColumn(columnLabel), reader, length);
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        updateNCharacterStream(findColumn(columnLabel), reader);
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        updateBlob(findColumn(columnLabel), x);
    }

    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        updateBlob(findColumn(columnLabel), inputStream, length);
    }

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        updateBlob(findColumn(columnLabel), inputStream);
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        updateClob(findColumn(columnLabel), x);
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        updateClob(findColumn(columnLabel), reader, length);
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        updateClob(findColumn(columnLabel), reader);
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        updateNClob(findColumn(columnLabel), x);
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        updateNClob(findColumn(columnLabel), reader, length);
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        updateNClob(findColumn(columnLabel), reader);
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        updateObject(findColumn(columnLabel), x);
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        updateObject(findColumn(columnLabel), x, scaleOrLength);
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        updateRef(findColumn(columnLabel), x);
    }

    public void updateArray(String columnLabel, Array x) throws SQLException {
        updateArray(findColumn(columnLabel), x);
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        updateRowId(findColumn(columnLabel), x);
    }

    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        updateSQLXML(findColumn(columnLabel), xmlObject);
    }
}
